/*
 * Formats log output. levelName maps the low seven bits of a level to a name. formatLogLine puts a
 * bracketed header in front of every line of a buffer, with the prefix and tag padded to fixed
 * columns. Flag bits in the level add a one-space indent and a frame of asterisk rows above and
 * below the message.
 */
package app.net;

import java.util.NoSuchElementException;
import app.buffer.TextBuilder;

public final class LogFormat {

    private static final String LINE_SEPARATOR = System.getProperty("line.separator");

    private static final TextBuilder SPACE = new TextBuilder().append(" ");

    private static final TextBuilder SEPARATOR;

    static {
        // Each row is 17 asterisks plus the line separator. Appending the builder to itself twice
        // doubles it to four rows, which is 72 characters with a one-character separator.
        SEPARATOR = new TextBuilder(72);

        SEPARATOR.appendRepeated('*', 17).append(LINE_SEPARATOR);
        SEPARATOR.append(SEPARATOR);
        SEPARATOR.append(SEPARATOR);
    }


    public static String levelName(int level) {
        String name;

        // Only the low seven bits choose the name, so flags do not change it: 2048 | 15 = 2063
        // gives INFO. The default text shows the full value, flags included.
        switch (level & 127) {
            case 5: {
                name = "ERROR";
                break;
            }
            case 10: {
                name = "WARNING";
                break;
            }
            case 12: {
                name = "PROBLEM";
                break;
            }
            case 15: {
                name = "INFO";
                break;
            }
            case 20: {
                name = "DEBUG";
                break;
            }
            case 100: {
                name = "UNIMPORTANT";
                break;
            }
            default: {
                name = "UNDEFINED(" + level + ")";
            }
        }

        return name;
    }

    public static void formatLogLine(Decorator decorator, TextBuilder buffer, String prefix, String tag, int level) {
        TextBuilder header = new TextBuilder(29);

        header.append('[');

        if (prefix != null) {
            header.append(prefix);
        }

        decorator.decorate(header);
        // Pads the part after the bracket to 10 characters. For example, a header "[abc" of length
        // 4 gets 10 - 3 = 7 spaces and reaches length 11. Longer content gets no padding.
        header.appendRepeated(' ', Math.max(0, 10 - (header.length - 1)));

        if (tag != null) {
            header.append(tag);
        }

        decorator.decorate(header);
        // Same padding rule, but to 15 characters after the bracket, so the tag column ends at
        // length 16.
        header.appendRepeated(' ', Math.max(0, 15 - (header.length - 1)));
        header.append("]  ");

        // Flag 0x10000 indents each line by one space before the header is added, so the header
        // ends up outside the indent.
        if ((0x10000 & level) != 0) {
            buffer.indentLines(SPACE);
        }

        // The header reaches the following lines through indentLines and the very start of the
        // buffer through prepend.
        buffer.indentLines(header);
        buffer.prepend(header);

        // Flag 2048 frames the text with the asterisk block. The opening block is prepended, and
        // the closing block is appended after a newline is ensured. The closing block's final line
        // separator is then dropped.
        if ((level & 2048) != 0) {
            buffer.prepend(SEPARATOR);

            if (buffer.length == 0) {
                throw new NoSuchElementException();
            }

            if (buffer.chars[buffer.length - 1] != '\n') {
                buffer.append('\n');
            }

            buffer.append(SEPARATOR);
            buffer.dropLast(LINE_SEPARATOR.length());
        }
    }
}
