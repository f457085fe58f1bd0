/*
 * Builds each char from two reads in the reverse order: the first value stays low and nextByte is
 * shifted left eight bits.
 */
package app.buffer;

public final class LittleEndianCharReader extends CharsetReader {

    public LittleEndianCharReader(CharSource source) {
        super(source);
    }

    @Override
    public final char readChar() throws ParseException2 {
        return (char) (this.source.readInt2() + (this.nextByte() << 8));
    }
}
