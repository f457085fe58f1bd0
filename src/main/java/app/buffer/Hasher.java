package app.buffer;

/**
 * Hashing for ints, byte arrays, byte ranges and byte sources. The byte overloads document their
 * result as depending only on the contents, so equal bytes should hash alike.
 */
public interface Hasher {

    /**
     * Returns a hash code for the given integer.
     * 
     * @param key the value to hash
     * @return the hash of the given key
     */
    public int hash(int key);

    /**
     * Returns a hash code for the given bytes.
     * 
     * @param input the bytes to hash
     * @return a hash code depending on the contents
     */
    public int hash(byte[] input);

    /**
     * Returns a hash code for the given bytes.
     * 
     * @param input the bytes to hash
     * @param offset the offset into the bytes
     * @param count the number of bytes to use
     * @return a hash code depending on the contents
     */
    public int hash(byte[] input, int offset, int count);

    /**
     * Returns a hash code for the given byte-source.
     * 
     * @param input the source to hash
     * @return the hash of the given source
     */
    public int hash(ByteSource input);
}
