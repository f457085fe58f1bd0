/*
 * Connection kind accepting exactly the connections that are PrefixProtocol instances.
 */
package app.net;

public final class PrefixProtocolKind extends BooleanType
{
	PrefixProtocolKind(String name)
	{
		super(name, 22, (byte) 0);
	}

	@Override
	public final boolean accepts(AbstractConnection connection)
	{
		return connection instanceof PrefixProtocol;
	}
}
