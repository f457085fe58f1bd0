package app.stream;

import app.stream.listener.EventListener;

public final class SetStringRunnable implements Runnable {

    final StreamFacade owner;
    private final EventListener value;
    public final void run() {
        // Replaces the system's event listener when this posted task runs.
        this.owner.system.eventListener = this.value;
    }

    SetStringRunnable(StreamFacade of, EventListener value) {
        this.owner = of;
        this.value = value;
    }
}
