/*
 * Runnable that logs the requested media time and starts a play session on the owner's core with
 * mode value 5 and that time.
 */
package app.stream;

public final class PlayOndemandRunnable implements Runnable {

    final StmpStream owner;
    private final long mediaTime;
    public PlayOndemandRunnable(StmpStream slw, long mediaTime) {
        this.owner = slw;
        this.mediaTime = mediaTime;
    }

    public final void run() {
        StreamPlayer2.log(new StringBuilder("playOndemandMediaTimePosition(").append(this.mediaTime).append(") called").toString(), 0xf, "stmplw");
        this.owner.core.startPlaySession((byte) 5, this.mediaTime);
    }
}
