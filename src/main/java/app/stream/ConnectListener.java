/*
 * Connect-error listener that schedules a DeferredConnect with the failing address and port. The
 * connected flag starts false, and only the first DeferredConnect that runs acts on it.
 */
package app.stream;

import app.stream.listener.ConnectErrorListener;

public final class ConnectListener implements ConnectErrorListener {

    boolean connected;
    final ClientConnection owner;
    @Override
    public final void onConnectError(String ip, int port) {
    this.owner.component.scheduleMT(new DeferredConnect(this, ip, port));
    }

    ConnectListener(ClientConnection scon) {
        this.owner = scon;
        this.connected = false;
    }
}
