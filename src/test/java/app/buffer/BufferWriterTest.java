/*
 * Checks that BufferWriter appends a substring by offset and length, then a char, to its
 * TextBuilder.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class BufferWriterTest {

    @Test
    public void writesTheGivenRangeOfAString() {
        TextBuilder text = new TextBuilder();
        BufferWriter writer = new BufferWriter(text);
        // Offset 2, length 3 picks c, d, e.
        writer.write("abcdef", 2, 3);
        writer.write('!');
        assertEquals("cde!", text.toString());
    }
}
