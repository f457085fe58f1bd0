package app.buffer;

/**
 * A number literal split into its parts: optional sign, optional 0x prefix, digits (a ' may group
 * them), optional fraction and an optional scaling suffix. scale above 0 multiplies by 10^scale,
 * 100+n shifts left by n, and below 0 divides by 10^-scale. limit is the bound that an int result
 * must stay below before it is multiplied by radix.
 */
public final class NumberParts {
    private static final String[] SUFFIXES = {"k", "M", "G", "T", "Ki", "Mi", "Gi", "Ti"};
    private static final int[] SCALES = {3, 6, 9, 12, 110, 120, 130, 140};

    public final String digits;
    public final int radix;
    public final int limit;
    public final int scale;
    public final boolean negative;

    public NumberParts(String text) throws ParseException2 {
        int pos = 0;
        negative = text.startsWith("-");
        if (negative || text.startsWith("+"))
            pos++;
        if (text.startsWith("0x", pos) || text.startsWith("0X", pos)) {
            radix = 16;
            pos += 2;
        } else
            radix = 10;
        limit = (int) (0x100000000L / radix);

        int end = pos;
        while (end < text.length() && (text.charAt(end) == '\'' || Character.digit(text.charAt(end), radix) >= 0))
            end++;
        String whole = text.substring(pos, end);
        String fraction = "";
        if (radix == 10 && end < text.length() && text.charAt(end) == '.') {
            int start = ++end;
            while (end < text.length() && Character.digit(text.charAt(end), 10) >= 0)
                end++;
            fraction = text.substring(start, end);
        }
        if (whole.isEmpty() && fraction.isEmpty())
            throw new ParseException2("No digits");

        String suffix = text.substring(end);
        int suffixScale = 0;
        if (!suffix.isEmpty()) {
            int i = java.util.Arrays.asList(SUFFIXES).indexOf(suffix);
            if (i < 0)
                throw new ParseException2("Unknown suffix '" + suffix + "'");
            suffixScale = SCALES[i];
        }
        if (suffixScale >= 100 && !fraction.isEmpty())
            throw new ParseException2("A binary suffix takes no fraction");
        digits = whole + fraction;
        scale = suffixScale - fraction.length();
    }
}
