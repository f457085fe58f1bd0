package app.stream;

/**
 * Runs when a pull session's open exchange ends. A failed open fails the session. After isopen
 * the session sends its auth, or with an auth listener waits for it, then its player types, and
 * starts playback.
 */
public final class StreamStarter implements Runnable {

    final PullSession owner;

    public final void run() {
        PullSession.checkFailure(this.owner, this.owner.openSession);
        if (this.owner.openSession.isOk()) {
            if (this.owner.statusListener2 != null) {
                PullSession.markWaiting(this.owner);
            } else {
                PullSession.resendAuth(this.owner);
            }
            PullSession.sendPlayerTypesStatic(this.owner);
            PullSession.startPlaybackStatic(this.owner);
        }
    }

    StreamStarter(PullSession owner) {
        this.owner = owner;
    }
}
