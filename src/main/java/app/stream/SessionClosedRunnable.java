/*
 * Handles a closed play session. If it is still the player's current session, its problem is
 * logged, the manager state moves to 2 only if it is 4, and the problem is sent to the user. If
 * the session is no longer current, its problem is only logged and held back.
 */
package app.stream;

import app.streamerror.Problem;

public final class SessionClosedRunnable implements Runnable {

    final StreamPlayer2 owner;
    private final PlaySession closedSession;
    public final void run() {
        Problem problem = Problem.fromHolder(this.closedSession);
        if (this.closedSession == StreamPlayer2.getPlaySession(this.owner)) {
            StreamPlayer2.log(new StringBuilder("Play session closed down (without pull session closed). Problem was ").append(problem).toString(), 0xf, "stmpl");
            StreamPlayer2.getManager(this.owner).updateState((byte) 4, (byte) 2);
            this.owner.sendProblem(problem);
            return;
        }
        StreamPlayer2.log(new StringBuilder("Non-active play session closed down ").append("(we hold back problem from user). ").append("Problem was ").append(problem).toString(), 0xf, "stmpl");
    }

    SessionClosedRunnable(StreamPlayer2 slw, PlaySession closed) {
        this.owner = slw;
        this.closedSession = closed;
    }
}
