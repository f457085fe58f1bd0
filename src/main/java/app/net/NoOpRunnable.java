/*
 * Runnable whose run does nothing; it only holds its SocketSystem.
 */
package app.net;

public final class NoOpRunnable implements Runnable {
    final SocketSystem owner;

    @Override
    public final void run() {
    }

    NoOpRunnable(SocketSystem owner) {
        this.owner = owner;
    }
}
