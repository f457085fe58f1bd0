/*
 * Runnable that installs the given problem listener as the event listener of the facade's system
 * object.
 */
package app.stream;

import app.stream.api.ProblemListener;

public final class EventRunnable implements Runnable {

    final StreamFacade owner;
    private final ProblemListener event;
    public final void run() {
        this.owner.system.eventListener = this.event;
    }

    EventRunnable(StreamFacade of, ProblemListener event) {
        this.owner = of;
        this.event = event;
    }
}
