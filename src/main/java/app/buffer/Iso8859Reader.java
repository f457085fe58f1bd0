/*
 * Decodes single-byte ISO-8859 text with one of the shared upper-half tables, chosen by part.
 * Values below 128 pass through unchanged, 128 to 159 go to decodeOrFail, and 160 and above index
 * the table at val - 160, so 160 maps to its first char.
 */
package app.buffer;

import java.io.UnsupportedEncodingException;

public final class Iso8859Reader extends CharsetReader {

    public Iso8859Reader(final int part, final CharSource next) throws UnsupportedEncodingException {
        super(next);
        // A part outside the table array is reported as an unsupported encoding before any table
        // is chosen.
        if ((part < 0) || (part >= CharsetReader.upperHalfTables.length)) {
            throw new UnsupportedEncodingException("ISO_8859_" + part);
        }
        this.table = CharsetReader.upperHalfTables[part];
    }

    @Override
    public final char readChar() throws ParseException2 {
        final int val = this.source.readInt2();
        if (val < 128) {
            return (char) val;
        } else if (val < 160) {
            return this.decodeOrFail((char) val, "Invalid ISO-8859-X byte: " + val);
        } else {
            return this.table.charAt(val - 160);
        }
    }

    private final String table;
}
