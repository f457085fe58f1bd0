package app.buffer;

/**
 * Byte input of the charset decoders.
 */
public interface CharSource {
    /** The next byte, 0 to 255 */
    int readInt2() throws EndOfBufferException;

    /** True when no byte is left */
    boolean isEmpty();
}
