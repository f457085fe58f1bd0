/*
 * Builds a 32-bit code point from four reads, most significant first: readInt2 is shifted left 24,
 * then three nextByte values go in at 16, 8 and 0. A nonzero pendingLow is returned and cleared
 * before reading.
 */
package app.buffer;

public final class PackedCharReader extends CharsetReader {

    public PackedCharReader(CharSource source) {
        super(source);
    }

    @Override
    public final char readChar() throws ParseException2 {
        char out;
        if (this.pendingLow != 0) {
            out = this.pendingLow;
            this.pendingLow = 0;
        } else {
            int ch = (this.source.readInt2() << 24) + (this.nextByte() << 16) + (this.nextByte() << 8) + this.nextByte();
            out = this.codePointToChar(ch);
        }
        return out;
    }
}
