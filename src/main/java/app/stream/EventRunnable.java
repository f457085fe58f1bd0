package app.stream;

import app.stream.listener.EventHandler;

public final class EventRunnable implements Runnable {

    final StreamFacade owner;
    private final EventHandler event;
    /**
     * Replaces the system's event handler when this posted task runs.
     */
    public final void run() {
        this.owner.system.setEventHandler(this.event);
    }

    EventRunnable(StreamFacade of, EventHandler event) {
        this.owner = of;
        this.event = event;
    }
}
