package app.buffer;

/**
 * Bytes written at a position are no longer wholly inside a buffer's readable range.
 */
public final class BufferRangeException extends RuntimeException {
    public BufferRangeException(long position, int count, long from, long to) {
        super(count + " bytes at " + position + " are outside the readable range " + from + " to " + to);
    }
}
