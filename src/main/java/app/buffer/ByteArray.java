package app.buffer;

/**
 * Reads a byte array from its start: bytes, big-endian ints, and strings written as an int length
 * and one byte per character. As a ByteWriter it hands out the bytes not read yet.
 */
public final class ByteArray implements ByteWriter {
    public final byte[] data;
    public int position;
    public final int limit;

    public ByteArray(byte[] data) {
        this.data = data;
        this.limit = data.length;
    }

    private void require(int count, String what) throws EndOfBufferException {
        if (position + count > limit)
            throw new EndOfBufferException("ByteArray cannot " + what);
    }

    public final byte readByte() throws EndOfBufferException {
        require(1, "readByte()");
        return data[position++];
    }

    public final int readInt() throws EndOfBufferException {
        require(4, "readInt()");
        position += 4;
        return Bytes.readIntBE(data, position - 4);
    }

    public final String readString() throws EndOfBufferException {
        int length = readInt();
        require(length, "readString()");
        position += length;
        return new String(data, position - length, length, java.nio.charset.StandardCharsets.ISO_8859_1);
    }

    @Override
    public final int read3(byte[] bytes, int count) {
        int taken = Math.min(count, limit - position);
        System.arraycopy(data, position, bytes, 0, taken);
        position += taken;
        return taken;
    }

    @Override
    public final int readInt2() throws EndOfBufferException {
        return readByte() & 0xff;
    }

    @Override
    public final boolean isEmpty() {
        return position >= limit;
    }
}
