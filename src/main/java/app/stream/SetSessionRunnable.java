package app.stream;

import app.stream.listener.FeedListener;

public final class SetSessionRunnable implements Runnable {

    final StreamFacade owner;
    private final FeedListener value;
    public final void run() {
        // Replaces the system's feed listener when run. A null value leaves none set.
        this.owner.system.feed = this.value;
    }

    SetSessionRunnable(StreamFacade of, FeedListener value) {
        this.owner = of;
        this.value = value;
    }
}
