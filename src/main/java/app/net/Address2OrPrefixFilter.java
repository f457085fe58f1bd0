/*
 * Address property that accepts Address2 and PrefixProtocol connections, while isValid rejects
 * every value.
 */
package app.net;

public final class Address2OrPrefixFilter extends AddressProperty
{
	Address2OrPrefixFilter(String name) {
		super(name, 148);
	}

	public final boolean isValid(Object value) {
		return false;
	}

	public final boolean accepts(AbstractConnection connection) {
		return connection instanceof Address2 || connection instanceof PrefixProtocol;
	}
}
