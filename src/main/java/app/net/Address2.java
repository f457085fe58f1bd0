/*
 * Describes a TCP endpoint with a reuse-address flag, and turns it into listening streams and
 * outgoing connections. listen remaps the endpoint through the system's alias map, then hands off
 * to the system factory. connectTo builds a Dispatcher and starts a ConnectTask on it, either
 * inline or through the limiter. describeTo writes a compact "tcp" XML form when the descriptor
 * properties allow it, and otherwise defers to the parent class. withContext returns copies that
 * carry a resolved descriptor.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.OctoBuffer;
import app.text.xml.XmlElement;
import app.util.collect.Cursor;
import app.util.collect.ObjectHashMap;
import app.util.collect.PairMapApi;
import app.util.collect.ReadableMap;

public final class Address2 extends ProtocolFactory {

    public final Endpoint address;
    public final boolean reuseAddress;

    @Override
    public final SocketStream listen(SocketContext context) {
        if (context.system.settings.debug) {
            Log.logMessage("Listen: " + this, 15, "socksys");
        }

        // The alias map is tried first with the whole endpoint, then with its host alone. A host
        // hit keeps the original port, so host H on port 80, mapped to IP A, becomes A:80. With no
        // map or no hit, the address stays as it is.
        EmptyHolder holder = context.system.settings.holder;
        Endpoint hostAlias = this.address;
        if (holder.map != null) {
            hostAlias = (Endpoint) holder.map.get(this.address);
            if (hostAlias == null) {
                IpAddress dns = (IpAddress) holder.map.get(this.address.host);
                if (dns != null) {
                    hostAlias = new Endpoint(dns, this.address.port);
                } else {
                    hostAlias = this.address;
                }
            }
        }

        // The test is by reference. The copy is built through the public constructor, so it
        // carries reuseAddress but no descriptor.
        Address2 effective = hostAlias != this.address ? new Address2(hostAlias, this.reuseAddress) : this;
        // The flags are applied from this instance, not from the remapped one.
        return FlagApplier.applyFlag(this, context.system.factory.listen(context, effective));
    }

    @Override
    public final Dispatcher connectTo(SocketContext context, Route2 route, OctoBuffer data) {
        if (context.system.settings.debug) {
            Log.logMessage("Connect: " + this + " with " + route, 15, "socksys");
        }

        Dispatcher creator;
        // A null route goes straight to Dispatcher.create and skips the port check.
        if (route == null) {
            creator = Dispatcher.create(context, this);
        } else {
            creator = new Dispatcher(context, this, data);
            // Masking with -65536 keeps only the bits above the low 16. So any port outside
            // 0..65535, negative ones included, fails here: 65536 fails, 65535 passes. The failure
            // goes to the dispatcher rather than being thrown.
            if ((this.address.port & -65536) != 0) {
                Log.logMessage("Cannot connect to " + this + ": bad port number", 15, "socksys");
                creator.failWithCode(40003);
            } else {
                ConnectTask task = new ConnectTask(context, creator, route, this);
                // Without a limiter, the connect attempt runs on the calling thread before
                // connectTo returns.
                if (context.system.limiter == null) {
                    task.run();
                } else {
                    context.system.limiter.submit(creator, task);
                }
            }
        }

        return creator;
    }

    @Override
    public final boolean isWildcard() {
        return this.address.port == 0;
    }

    @Override
    public final int getConnectionMethod() {
        return 2;
    }

    @Override
    public final AbstractConnection getParent() {
        return null;
    }

    @Override
    public final int hashCode() {
        // Only the address feeds the hash, so instances that differ only in reuseAddress or
        // descriptor share a hash code.
        return this.address.hashCode() ^ -1612543390;
    }

    private XmlElement addOptions(XmlElement elements) {
        elements.setAttribute("ipp", this.address.toString());
        if (this.reuseAddress) {
            elements.setAttribute("reuseAddr", "true");
        }

        return elements;
    }

    @Override
    protected final XmlElement buildDescription(ObjectHashMap extendedList) {
        return addOptions(new XmlElement("tcp", extendedList));
    }

    @Override
    public final void describeTo(AbstractConnection conn, XmlElement channel) {
        // The compact form needs four things. No connection property has flag 32. Every flag-8
        // connection property equals this address's value for it. No property here has flag 16.
        // Every flag-8 property here is also on the connection.
        boolean generic = true;
        Cursor attrs = conn.descriptor.iterator2();

        while (attrs.hasNext()) {
            AddressProperty key = (AddressProperty) attrs.next();
            if ((key.flags & 32) != 0) {
                generic = false;
                break;
            }

            if ((key.flags & 8) != 0 && !attrs.current().equals(this.getAttribute(key))) {
                generic = false;
                break;
            }
        }

        if (generic) {
            attrs = this.descriptor.iterator2();

            while (attrs.hasNext()) {
                AddressProperty key = (AddressProperty) attrs.next();
                if ((key.flags & 16) != 0) {
                    generic = false;
                    break;
                }

                if ((key.flags & 8) != 0 && !conn.descriptor.contains(key)) {
                    generic = false;
                    break;
                }
            }
        }

        // The compact form adds ipp, adds reuseAddr when it is set, and adds each flag-32 property
        // of this descriptor as a string.
        if (generic) {
            this.addOptions(channel);
            PairMapApi attributes = channel.attributes;
            attrs = this.descriptor.iterator2();

            while (attrs.hasNext()) {
                AddressProperty key = (AddressProperty) attrs.next();
                if ((key.flags & 32) != 0) {
                    attributes.put(key.name, AddressProperty.stringOf(attrs.current()));
                }
            }
        } else {
            super.describeTo(conn, channel);
        }
    }

    @Override
    public final Endpoint getUnderlyingConnection() {
        return this.address;
    }

    @Override
    public final ProtocolFactory withContext(RouteRestriction context) {
        Address2 route = this;
        ReadableMap newRoute = context.resolveRoute(this);
        // Under LOOSE, a reusing address is copied with reuse off. Otherwise a copy is made only
        // when the resolved descriptor is a different object.
        if (context == RouteRestriction.LOOSE && this.reuseAddress) {
            route = new Address2(this, false, newRoute);
        } else if (newRoute != this.descriptor) {
            route = new Address2(this, this.reuseAddress, newRoute);
        }

        return route;
    }

    @Override
    public final Appender transform(Appender builder) {
        return builder.appendNullable("TCP:").appendObject(this.address);
    }

    public Address2(Endpoint address) {
        this(address, false);
    }

    private Address2(Address2 parent, boolean reuse, ReadableMap newRoute) {
        super(newRoute);
        this.address = parent.address;
        this.reuseAddress = reuse;
    }

    @Override
    public final boolean matchesAttribute(Object target) {
        return target instanceof Address2 && this.address.matches(((Address2) target).address);
    }

    public Address2(Endpoint address, boolean reuseAddress) {
        super((ReadableMap) null);
        // A null endpoint is reported through Assert.fail, and every method here dereferences
        // address.
        if (address == null) {
            Assert.fail("octoshape.socket3.stream.tcp.SocketAddressTCP.java(SocketAddressTCP.java:59)");
        }

        this.address = address;
        this.reuseAddress = reuseAddress;
    }
}
