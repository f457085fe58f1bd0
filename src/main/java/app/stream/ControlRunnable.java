/*
 * Runnable that sets the owning player's manager state to the value 3.
 */
package app.stream;

public final class ControlRunnable implements Runnable {

    final StreamPlayer2 owner;
    public final void run() {
        StreamPlayer2.getManager(this.owner).setState((byte) 3);
    }

    ControlRunnable(StreamPlayer2 slw) {
        this.owner = slw;
    }
}
