/*
 * Builds a 32-bit code point from four reads, least significant first, and converts it with
 * codePointToChar. A nonzero pendingLow held by the base reader is returned and cleared before any
 * further bytes are read.
 */
package app.buffer;

public final class LittleEndianIntCharReader extends CharsetReader {

    public LittleEndianIntCharReader(CharSource source) {
        super(source);
    }

    @Override
    public final char readChar() throws ParseException2 {
        char out;
        if (this.pendingLow != 0) {
            out = this.pendingLow;
            this.pendingLow = 0;
        } else {
            int ch = this.source.readInt2() + (this.nextByte() << 8) + (this.nextByte() << 16) + (this.nextByte() << 24);
            out = this.codePointToChar(ch);
        }
        return out;
    }
}
