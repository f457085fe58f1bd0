package app.net;

import java.net.InetSocketAddress;
import java.net.SocketAddress;

public final class SocketAddresses {
    /**
     * Creates an <code>Endpoint</code> from a <code>SocketAddress</code>.
     * Only InetSocketAddresses are supported.
     */
    public static Endpoint toNetAddress(SocketAddress addr) {
        // Any other SocketAddress type throws ClassCastException.
        InetSocketAddress inetAddr = (InetSocketAddress) addr;
        return new Endpoint(inetAddr.getAddress(), inetAddr.getPort());
    }

    /**
     * Creates an <code>InetSocketAddress</code> from an <code>Endpoint</code>.
     */
    public static SocketAddress toSocketAddress(Endpoint address) {
        // The host is converted through its own toInetAddress and paired with the endpoint's port.
        return new InetSocketAddress(address.host.toInetAddress(), address.port);
    }
}
