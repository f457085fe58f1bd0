/*
 * Each readChar takes one value from the source: values below 128 pass through, and others go to
 * decodeOrFail with a message naming the value.
 */
package app.buffer;

/**
 * Reads ASCII characters
 */
public final class SevenBitReader extends CharsetReader
{
    @Override
    public final char readChar() throws ParseException2
    {
        final int c = source.readInt2();

        return c < 128 ? (char) c : decodeOrFail((char) c, "Not 7-bit ASCII: " + c);
    }


    public SevenBitReader(CharSource source)
    {
        super(source);
    }
}
