/*
 * Deferred Action that passes the connection and buffer captured at construction to
 * ReleaseHelper.release each time perform is called.
 */
package app.net;

import app.buffer.OctoBuffer;

public final class ReleaseTask implements Action {
    private final ConnectionSink connection;
    private final OctoBuffer buffer;

    @Override
    public void perform() {
        ReleaseHelper.release(connection, buffer);
    }

    ReleaseTask(ConnectionSink connection, OctoBuffer buffer) {
        this.connection = connection;
        this.buffer = buffer;
    }
}
