package app.buffer;

/**
 * An error of a stream, handed on with the stream's sink.
 */
public final class StreamError extends Exception {
    public StreamError(String message) {
        super(message);
    }
}
