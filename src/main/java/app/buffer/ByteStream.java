/*
 * Extends ByteSource with an available count and a read2 call taking a buffer and length.
 */
package app.buffer;

public interface ByteStream extends ByteSource {
    public int available();

    public int read2(byte[] buf, int len);
}
