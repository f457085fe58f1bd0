package app.stream.api;

/**
 * Told the source a stream plays from, as wanted and as it is.
 */
public interface StreamInfoListener {
    void onStreamSource(String wanted, String actual);
}
