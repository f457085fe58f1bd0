/*
 * Runnable that stores the given feed as the feed of the facade's system object.
 */
package app.stream;

import app.stream.api.Feed;

public final class SetSessionRunnable implements Runnable {

    final StreamFacade owner;
    private final Feed value;
    public final void run() {
        this.owner.system.feed = this.value;
    }

    SetSessionRunnable(StreamFacade of, Feed value) {
        this.owner = of;
        this.value = value;
    }
}
