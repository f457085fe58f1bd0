/*
 * Checks how attribute text becomes typed values. The lenient getters fall back to a default, or
 * to -1, when text is absent or malformed. The require variants throw ParseException2, whose
 * message names the element, the attribute and the cause.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.fail;

import app.text.xml.XmlElement;
import app.text.xml.XmlParser;
import org.junit.Test;

public class ValueParserTest {

    @Test
    public void attributesReadAsTypedValues() throws Exception {
        XmlElement node = XmlParser.parse("<cfg port=\"8'080\" on=\"true\" bad=\"12x\" name=\"n\"/>");

        // The apostrophe in 8'080 is skipped as a digit separator.
        assertEquals(8080, ValueParser.getInt(node, "port", 1));
        assertEquals(1, ValueParser.getInt(node, "bad", 1));
        assertEquals(5, ValueParser.getInt(node, "missing", 5));
        assertEquals(true, ValueParser.getBoolean(node, "on", false));
        assertEquals("n", ValueParser.getString(node, "name"));
        assertEquals(7, ValueParser.getIntIfPresent(node, "missing", 7));
        assertEquals(-1L, ValueParser.getLong(node, "bad"));
        try {
            ValueParser.requireInt(node, "bad");
            fail();
        } catch (ParseException2 expected) {
            // The element prints its attributes sorted by name, not in the order the source gives
            // them.
            assertEquals("<cfg bad=\"12x\" name=\"n\" on=\"true\" port=\"8'080\"/> attribute 'bad' at Unspecified XML stream:1: "
                    + "Bad integer '12x': Unknown suffix 'x'", expected.getMessage());
        }
        try {
            ValueParser.requireBoolean(node, "name", false);
            fail();
        } catch (ParseException2 expected) {
            assertFalse(expected.getMessage().isEmpty());
        }
    }

    @Test
    public void numbersTakePrefixesSuffixesAndFractions() throws Exception {
        assertEquals(-16, ValueParser.parseInt("-0x10"));
        // Eight hex digits fill all 32 bits, so 0xffffffff reads as the bit pattern of -1.
        assertEquals(-1, ValueParser.parseInt("0xffffffff"));
        // k multiplies by 1000 after the fraction is applied (1.5 × 1000 = 1500), while Ki
        // multiplies by 1024.
        assertEquals(1500, ValueParser.parseInt("1.5k"));
        assertEquals(2048, ValueParser.parseInt("2Ki"));
        assertEquals(3000000000L, ValueParser.parseLong("3G"));
        assertEquals(31L, ValueParser.parseLong("0Zv"));
        // One past Integer.MAX_VALUE gives -1 instead of wrapping. The long variant does the same
        // one past Long.MAX_VALUE, yet Long.MIN_VALUE itself still parses.
        assertEquals(-1, ValueParser.tryParseInt("2147483648"));
        assertEquals(-1L, ValueParser.tryParseLong("9223372036854775808"));
        assertEquals(Long.MIN_VALUE, ValueParser.parseLong("-9223372036854775808"));
    }
}
