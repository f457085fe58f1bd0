/*
 * Address identified by an XML key: equals compares two keys with XmlElement.emptyFilter, and
 * subclasses supply the key and a route for a connection.
 */
package app.net;

import app.text.xml.Keyed;
import app.text.xml.XmlElement;

public abstract class Address implements Keyed
{
	public abstract Route2 route(AbstractConnection connection);

	public final boolean equals(Object other) {
		return other instanceof Address
				&& XmlElement.emptyFilter.compare(this.key(),
						((Address) other).key()) == 0;
	}

	public abstract XmlElement key();
}
