package app;

/**
 * Told a session's status, in permille: 1000 is a session in full working order.
 */
public interface StatusListener {
    void onStatus(int permille);
}
