/*
 * Runnable scheduled by ConnectListener. The first time it runs for a given listener, it marks the
 * listener connected, calls ClientConnection.clearLaunching and connects to the stored address and
 * port. Any later run does nothing.
 */
package app.stream;

public final class DeferredConnect implements Runnable {

    final ConnectListener owner;
    private final String address;
    private final int port;
    public final void run() {
        if (!this.owner.connected) {
            this.owner.connected = true;
            ClientConnection.clearLaunching(this.owner.owner);
            ClientConnection.connectTo(this.owner.owner, this.address, this.port);
        }
    }

    DeferredConnect(ConnectListener conLis, String address, int port) {
        this.owner = conLis;
        this.address = address;
        this.port = port;
    }
}
