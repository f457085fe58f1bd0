package app.stream.api;

import app.stream.listener.ConnectErrorListener;

/**
 * Finds or starts the streaming client and tells the listener the host and port it listens on,
 * again whenever that changes.
 */
public interface SocketSource {
    void open(ConnectErrorListener listener);
}
