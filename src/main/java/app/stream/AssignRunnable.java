/*
 * Runnable that, when run, stores the given connect callback as the connect listener of the
 * facade's system object.
 */
package app.stream;

import app.stream.api.ConnectCallback;

public final class AssignRunnable implements Runnable {

    final StreamFacade owner;
    private final ConnectCallback value;
    public final void run() {
        this.owner.system.connectListener = this.value;
    }

    AssignRunnable(StreamFacade facade, ConnectCallback value) {
        this.owner = facade;
        this.value = value;
    }
}
