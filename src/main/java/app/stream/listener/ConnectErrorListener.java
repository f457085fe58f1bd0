package app.stream.listener;

/**
 * Told the address the streaming client listens on.
 */
public interface ConnectErrorListener {
    void onConnectError(String host, int port);
}
