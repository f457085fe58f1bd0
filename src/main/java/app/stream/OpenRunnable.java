/*
 * Runnable that asks the facade's system object to open a socket from the stored socket source.
 */
package app.stream;

import app.stream.api.SocketSource;

public final class OpenRunnable implements Runnable {

    final StreamFacade owner;
    private final SocketSource source;

    public final void run() {
        this.owner.system.openSocket(this.source);
    }

    OpenRunnable(StreamFacade facade, SocketSource source) {
        this.owner = facade;
        this.source = source;
    }
}
