/*
 * Runnable that installs the given problem listener as the event listener on the facade's system
 * object.
 */
package app.stream;

import app.stream.api.ProblemListener;

public final class SetStringRunnable implements Runnable {

    final StreamFacade owner;
    private final ProblemListener value;
    public final void run() {
        this.owner.system.eventListener = this.value;
    }

    SetStringRunnable(StreamFacade of, ProblemListener value) {
        this.owner = of;
        this.value = value;
    }
}
