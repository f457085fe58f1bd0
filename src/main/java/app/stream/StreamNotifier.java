package app.stream;

/**
 * Runs when a pull session's listen info has resolved: the stream player is handed the handler.
 */
public final class StreamNotifier implements Runnable {

    final PullSession owner;

    public final void run() {
        PullSession.getPlayerManager(this.owner).setCallback(this.owner.playMonitor);
    }

    StreamNotifier(PullSession owner) {
        this.owner = owner;
    }
}
