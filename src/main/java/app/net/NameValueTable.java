/*
 * Table mapping names to IndexedValue entries. toArray turns it into rows of [name, text], sorted
 * with StringArrayComparator.
 */
package app.net;

import app.buffer.ByteArrays;
import app.buffer.StringArrayComparator;
import app.util.collect.LinkedNodeList;
import app.util.collect.ObjectHashMap;
import app.util.collect.SizedIterator;

public final class NameValueTable extends AbstractSpec
{
	final ObjectHashMap entries = new ObjectHashMap();
	private final int flags;

	public NameValueTable(int flags) {
		this.flags = flags;
	}

	public final String[][] toArray() {
		LinkedNodeList rows = new LinkedNodeList();
		SizedIterator keys = this.entries.keyIterator();

		while (true) {
			while (keys.hasNext()) {
				String name = (String) keys.next();
				IndexedValue entry = (IndexedValue) this.entries.get(name);
				if ((entry.index & 0) == 0) {
					String[] row = new String[2];
					row[0] = name;
					String text;
					// String values are used as they are, and a Long is formatted by
					// QuantityFormatter using the entry's index. Any other value type throws
					// RuntimeException.
					if (entry.value instanceof String) {
						text = (String) entry.value;
					} else {
						if (!(entry.value instanceof Long)) {
							throw new RuntimeException();
						}

						text = QuantityFormatter.format(
								((Long) entry.value).longValue(), entry.index);
					}

					row[1] = text;
					rows.add(row);
				}
			}

			// The array is sized to the row count, so an empty map gives an empty array.
			String[][] result = new String[rows.size()][];
			rows.toArray(result);
			ByteArrays.sort(new StringArrayComparator(), result);
			return result;
		}
	}
}
