/*
 * Address property that accepts only connections that are Address2 instances.
 */
package app.net;

public final class Address2Filter extends AddressProperty
{
	Address2Filter(String name) {
		super(name, 39);
	}

	@Override
	public final boolean accepts(AbstractConnection connection) {
		return connection instanceof Address2;
	}
}
