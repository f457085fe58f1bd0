package app.net;

/**
 * Makes the engine's UDP sockets.
 */
public interface UdpFactory {
}
