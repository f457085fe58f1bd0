/*
 * Address property that rejects every connection passed to it.
 */
package app.net;

public final class NullFilter extends AddressProperty
{
	NullFilter(String name) {
		super(name, 146);
	}

	public final boolean accepts(AbstractConnection connection) {
		return false;
	}
}
