package app.buffer;

import app.util.collect.ObjectCollection;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;

/**
 * String helpers.
 */
public final class StringUtil {
    private static final char[] HEX = "0123456789abcdef".toCharArray();

    /** The character in single quotes, with Java escapes for controls, e.g. '\n' */
    public static String quoteChar(char ch) {
        return new TextBuilder(8).appendChar('\'').appendNullable(escape(ch, '\'')).appendChar('\'').toString();
    }

    /** The string in double quotes, with Java escapes for controls, quotes and backslashes */
    public static String quote(String str) {
        TextBuilder out = new TextBuilder(str.length() + 2).appendChar('"');
        for (int i = 0; i < str.length(); i++)
            out.appendNullable(escape(str.charAt(i), '"'));
        return out.appendChar('"').toString();
    }

    private static String escape(char ch, char quote) {
        switch (ch) {
            case '\n': return "\\n";
            case '\r': return "\\r";
            case '\t': return "\\t";
            case '\\': return "\\\\";
            default:
                if (ch == quote)
                    return "\\" + ch;
                if (ch < ' ' || ch == 0x7f)
                    return String.format("\\u%04x", (int) ch);
                return String.valueOf(ch);
        }
    }

    /** The parts joined by dots: {"a", "b"} gives "a.b" */
    public static String join(String[] parts) {
        TextBuilder out = new TextBuilder();
        for (int i = 0; i < parts.length; i++) {
            if (i > 0)
                out.appendChar('.');
            out.appendNullable(parts[i]);
        }
        return out.toString();
    }

    /** The text up to its first line break; null stays null */
    public static String firstLine(String str) {
        if (str == null)
            return null;
        int end = str.indexOf('\n');
        return end < 0 ? str : str.substring(0, end);
    }

    /** The number in at most three digits with a unit of thousands: 1500 gives "1.5 k", 999 gives "999" */
    public static String toHumanReadable(long value) {
        String units = " kMGTPE";
        int unit = 0;
        double scaled = Math.abs((double) value);
        while (scaled >= 999.5 && unit < units.length() - 1) {
            scaled /= 1000;
            unit++;
        }
        if (unit == 0)
            return Long.toString(value);
        String digits = new java.math.BigDecimal(scaled).round(new java.math.MathContext(3)).stripTrailingZeros().toPlainString();
        return (value < 0 ? "-" : "") + digits + " " + units.charAt(unit);
    }

    public static String toDecimalString(long value) {
        return Long.toString(value);
    }

    /** Two lower-case hex digits per byte, without separators */
    public static String toHexDump(byte[] bytes, int offset, int length) {
        TextBuilder out = new TextBuilder(length * 2);
        for (int i = offset; i < offset + length; i++)
            out.appendChar(HEX[(bytes[i] >> 4) & 15]).appendChar(HEX[bytes[i] & 15]);
        return out.toString();
    }

    /** Splits at each separator; empty parts are dropped unless keepEmpty */
    public static String[] split(String str, char separator, boolean keepEmpty) {
        java.util.ArrayList<String> parts = new java.util.ArrayList<>();
        int start = 0;
        for (int end; (end = str.indexOf(separator, start)) >= 0; start = end + 1)
            if (keepEmpty || end > start)
                parts.add(str.substring(start, end));
        if (keepEmpty || start < str.length())
            parts.add(str.substring(start));
        return parts.toArray(new String[0]);
    }

    /** The elements in brackets, separated by commas: [a,b] */
    public static String formatArray(ObjectCollection values) {
        TextBuilder out = new TextBuilder().appendChar('[');
        SizedIterator iter = values.iterator();
        while (iter.hasNext()) {
            out.appendObject(iter.next());
            if (iter.hasNext())
                out.appendChar(',');
        }
        return out.appendChar(']').toString();
    }

    /** The elements in brackets, separated by commas: [a,b] */
    public static String arrayToString(Object[] values) {
        return formatArray(new RingList(values));
    }

    /** True when every character is 7-bit ASCII */
    public static boolean isAscii(String str) {
        for (int i = 0; i < str.length(); i++)
            if (str.charAt(i) > 127)
                return false;
        return true;
    }
}
