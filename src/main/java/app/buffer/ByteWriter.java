package app.buffer;

/**
 * Writes may be partial. The returned number, not count, tells how much was taken.
 */
public interface ByteWriter extends CharSource {
    /** Write into the buffer, return how much was written */
    int read3(byte[] bytes, int count);
}
