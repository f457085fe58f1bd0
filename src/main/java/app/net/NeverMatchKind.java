/*
 * Boolean connection kind whose accepts check returns false for any connection.
 */
package app.net;

public final class NeverMatchKind extends BooleanType
{
	NeverMatchKind(String name)
	{
		super(name, 18, (byte) 0);
	}

	@Override
	public final boolean accepts(AbstractConnection connection)
	{
		return false;
	}
}
