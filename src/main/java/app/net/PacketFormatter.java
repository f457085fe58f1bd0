/*
 * Writes text for packet and disconnect events. formatPacket parses a versioned binary table of
 * named string or long values and prints it as comma-separated key=value pairs; if a
 * ParseException2 is raised, it prints "<format error>" instead.
 */
package app.net;

import app.util.collect.ObjectHashMap;
import app.buffer.ByteArray;
import app.buffer.Bytes;
import app.buffer.TextBuilder;
import app.buffer.EndOfBufferException;
import app.buffer.ParseException2;

public final class PacketFormatter extends Formatter implements ConnectHandler
{
	@Override
	public final void formatPacket(TextBuilder sb, EmptyDescriptor e)
	{
	try {
		byte[] pack = e.data;
	    ByteArray reader = new ByteArray(pack);
		// Layout: version int, size int for the table, entry count, then for each entry a string
		// key, an int type, a flag byte, and either a string or an 8-byte big-endian long.
		int formatVersion = reader.readInt();
		int PACKET_PRE_FORMAT_VERSION = 200605300;
		// A version mismatch stops parsing, and the format error text is shown.
		if(formatVersion != PACKET_PRE_FORMAT_VERSION) {
		    String msg = "Data had version " + formatVersion + " while we have version " + PACKET_PRE_FORMAT_VERSION;
		    throw new ParseException2(msg);
		}
		
		
		int size = reader.readInt();
		NameValueTable table = new NameValueTable(size);
		int n = reader.readInt();
		for(int i = 0; i < n; i++)
		{
		    String key = reader.readString();
		    int type = reader.readInt();
		    boolean isNumber = reader.readByte() != 0;

		    if(!isNumber)
		    {
	    		NameValueTable target = table;
				ObjectHashMap entries = target.entries;
			    String value = reader.readString();
			    entries.put(key, new IndexedValue(type, value));
		    }
		    
		    if(isNumber) {

	    		NameValueTable target = table;
				ObjectHashMap entries = target.entries;
				// The long is read by hand: the bounds are checked before position moves past the
				// 8 bytes, and the value is then decoded from the bytes just passed.
				if(reader.position + 8 > reader.limit)
				    throw new EndOfBufferException("ByteArray cannot readLong()");
				reader.position += 8;
			    long size1 = Bytes.readLongBE(reader.data, reader.position - 8);
			    Long value3 = new Long(size1);
			    entries.put(key, new IndexedValue(type, value3));
		    }
		}
		
        String[][] ss = table.toArray();
        // Example: entries a=1 and b=x print as "a=1, b=x".
        for(int i = 0; i < ss.length; i++) {
            if(i != 0) {
              sb.append(", ");
            }
            sb.append(ss[i][0]).append('=').append(ss[i][1]);
        }        
		
		
        return;
	} catch(ParseException2 ex) {
	    sb.append("<format error>");
	}
	}

	@Override
	public final void formatDisconnect(TextBuilder sb, EmptyInfo event)
	{
		// Throws NullPointerException at once when the event is null.
		event.getClass();
		sb.append("Disconnect ");
		sb.appendLong(0L);
		sb.append(' ');
		sb.append(event.name);
		sb.append(' ');
		sb.append(event.description);
		sb.append(' ');
		sb.append(event.source);
	}
}
