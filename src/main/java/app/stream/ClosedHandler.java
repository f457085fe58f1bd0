/*
 * Close callback that keeps a reference to its owning stream player.
 */
package app.stream;

import app.CloseCallback;

public final class ClosedHandler implements CloseCallback {

    final StreamPlayer2 owner;

    ClosedHandler(StreamPlayer2 slw) {
        this.owner = slw;
    }
}
