/*
 * Builds each char from two reads: the source's readInt2 value shifted left eight bits, plus the
 * following nextByte value.
 */
package app.buffer;

public final class BigEndianCharReader extends CharsetReader {

    public BigEndianCharReader(CharSource source) {
        super(source);
    }

    @Override
    public final char readChar() throws ParseException2 {
        return (char) ((this.source.readInt2() << 8) + this.nextByte());
    }
}
