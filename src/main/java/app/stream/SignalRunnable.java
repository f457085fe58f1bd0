/*
 * Runnable that sets the owning player's manager state to the value 2.
 */
package app.stream;

public final class SignalRunnable implements Runnable {

    final StreamPlayer2 owner;
    public final void run() {
        StreamPlayer2.getManager(this.owner).setState((byte) 2);
    }

    SignalRunnable(StreamPlayer2 slw) {
        this.owner = slw;
    }
}
