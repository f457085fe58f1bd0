/*
 * Connection kind whose accepts check rejects every connection given to it.
 */
package app.net;

public final class DenyAllKind extends BooleanType
{
	DenyAllKind(String name)
	{
		super(name, 34, (byte) 0);
	}

	@Override
	public final boolean accepts(AbstractConnection connection)
	{
		return false;
	}
}
