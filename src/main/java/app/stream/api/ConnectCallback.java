package app.stream.api;

/**
 * Told when the system is connected to the client, with the authentication id the client gave,
 * or null.
 */
public interface ConnectCallback {
    void start(String authId);
}
