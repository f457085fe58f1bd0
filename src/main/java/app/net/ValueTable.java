/*
 * Named table of indexed entries, each with a name, size and offset.
 */
package app.net;

public interface ValueTable
{
	String getName();

	String getNameAt(int index);

	int getCount();

	long getSizeAt(int index);

	long getOffsetAt(int index);
}
