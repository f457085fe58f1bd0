/*
 * Empty descriptor: every text field is null, and kind and length are 0, which ConsoleLogger reads
 * as level 0.
 */
package app.net;

public final class LogEntryInfo implements Descriptor
{
	public final String label = null;

	public final String category = null;

	public final String source = null;

	public final String detail = null;

	@Override
	public final short kind()
	{
		return 0;
	}

	@Override
	public final int length()
	{
		return (int) 0L;
	}
}
