/*
 * Address for connecting directly, without a proxy, holding the socket system's map of named proxy
 * networks. route climbs to the outermost connection and returns Route2.DIRECT for Address2
 * connections or connection method 1024, and null otherwise. key describes the address as XML, and
 * Address.equals compares those keys.
 */
package app.net;

import app.text.xml.XmlElement;
import app.util.collect.Cursor;
import app.util.collect.ObjectHashMap;

public final class DirectProxy extends Address {
    private final int udpFlags;
    private final ObjectHashMap proxies;
    private final int hash;
    private final SocketSystem system;

    public DirectProxy(SocketSystem s) {
        this.udpFlags = 0;
        this.proxies = s.settings.proxies;
        // key() reads udpFlags and proxies, so both are set first. The hash is fixed here and
        // reflects the map's entries at construction.
        this.hash = this.key().hashCode() ^ 0x1e739bbb;
        this.system = s;
    }

    public final Route2 route(AbstractConnection conn) {
        // walk up to the outermost connection
        AbstractConnection parent;
        while((parent = conn.getParent()) != null) {
            conn = parent;
        }

        Object pnet = conn.getAttribute(AddressProperty.PNET);
        // A connection carrying a PNET value that is absent from the map gets null without any log
        // message.
        if(pnet != null && !this.proxies.contains(pnet)) {
            return null;
        } else {
            if(conn instanceof Address2) {
                return Route2.DIRECT;
            }

            if(conn.getConnectionMethod() == 1024) {
                return Route2.DIRECT;
            }
        }

        Log.logMessage("Don\'t know how to connect to " + conn, 12, "pe.PxRslt");
        return null;
    }

    public final XmlElement key() {
        XmlElement element = new XmlElement("noProxy");
        element.setAttribute("udp", "" + this.udpFlags);
        Cursor cursor = this.proxies.keyIterator();
        while (cursor.hasNext()) {
            // next yields the network name and current yields the IpAddress stored for it, giving
            // one pnet child per entry.
            String s = (String) cursor.next();
            IpAddress address = (IpAddress) cursor.current();
            element.addChild(new XmlElement("pnet").setAttribute("name", s).setAttribute("ip", address.toString()));
        }

        return element;
    }

    public final int hashCode() {
        return this.hash;
    }

    public final String toString() {
        return this.key().toString();
    }
}
