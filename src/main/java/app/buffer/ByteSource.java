/*
 * Declares a single fill operation that takes a Hasher and returns an int.
 */
package app.buffer;

public interface ByteSource {
    public int fill(Hasher hs);
}
