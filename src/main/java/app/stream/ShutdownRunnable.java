/*
 * Runnable that writes "Completed shutdown." to the owning session's log.
 */
package app.stream;

public final class ShutdownRunnable implements Runnable {

    final BaseSession owner;
    public final void run() {
        this.owner.logMessage("Completed shutdown.");
    }

    ShutdownRunnable(BaseSession bt) {
        this.owner = bt;
    }
}
