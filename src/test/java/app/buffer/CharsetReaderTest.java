/*
 * Checks how CharsetReader.forCharset picks a decoder: detection from a byte-order mark when no
 * charset or AUTODETECT is given, a charset named in a content-type string, a later switch after
 * plain ASCII, and the errors UTF-8 and US-ASCII raise on bytes they can't take.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class CharsetReaderTest {

    private static OctoBuffer bytes(int... values) {
        OctoBuffer buffer = new OctoBuffer();
        for (int value : values)
            buffer.hash(value);
        return buffer;
    }

    /**
     * Reads chars until ready() reports true, which this loop takes as the end of the input.
     */
    private static String readAll(CharDecoder decoder) throws ParseException2 {
        TextBuilder text = new TextBuilder();
        while (!decoder.ready())
            text.appendChar(decoder.readChar());
        return text.toString();
    }

    @Test
    public void detectionFindsUtf8AndUtf16ByByteOrderMark() throws Exception {
        // Without a mark the bytes decode as UTF-8, a four-byte sequence coming out as a surrogate
        // pair; the EF BB BF mark is dropped, and FE FF and FF FE pick big- and little-endian
        // UTF-16.
        assertEquals("a\u00e9\ud83d\ude00b", readAll(CharsetReader.forCharset(null, bytes('a', 0xc3, 0xa9, 0xf0, 0x9f, 0x98, 0x80, 'b'))));
        assertEquals("\u00e9a", readAll(CharsetReader.forCharset("AUTODETECT", bytes(0xef, 0xbb, 0xbf, 0xc3, 0xa9, 'a'))));
        assertEquals("h\u00e9", readAll(CharsetReader.forCharset(null, bytes(0xfe, 0xff, 0, 'h', 0, 0xe9))));
        assertEquals("h\u00e9", readAll(CharsetReader.forCharset(null, bytes(0xff, 0xfe, 'h', 0, 0xe9, 0))));
    }

    @Test
    public void latin1TextIsNotTakenForUtf8AndReadsOnceDeclared() throws Exception {
        try {
            // 0xe9 opens a multi-byte UTF-8 sequence, so the '!' after it, byte 33, fails as a
            // continuation byte.
            readAll(CharsetReader.forCharset(null, bytes('c', 'a', 'f', 0xe9, '!')));
            fail();
        } catch (ParseException2 expected) {
            assertEquals("Invalid UTF-8 continuation byte 33", expected.getMessage());
        }
        // As after <?xml encoding="ISO-8859-1"?>: the detector started on ASCII may still switch.
        CharDecoder decoder = CharsetReader.forCharset("text/xml; charset=iso_8859_1", bytes('c', 'a', 'f', 0xe9));
        assertEquals("caf\u00e9", readAll(decoder));
        decoder = CharsetReader.forCharset(null, bytes('<', '?', 0xe9));
        assertEquals("<?", "" + decoder.readChar() + decoder.readChar());
        decoder = decoder.switchCharset("ISO-8859-1");
        assertEquals("\u00e9", readAll(decoder));
    }

    @Test
    public void asciiReaderRejectsEightBitBytes() throws Exception {
        try {
            // 0xe9 is 233, above the 7-bit range.
            readAll(CharsetReader.forCharset("US-ASCII", bytes('a', 0xe9)));
            fail();
        } catch (ParseException2 expected) {
            assertEquals("Not 7-bit ASCII: 233", expected.getMessage());
        }
    }
}
