/*
 * Parses base-32 text into a long, five bits per digit with the first digit highest;
 * Character.digit accepts 0-9 and a-v in either case, and empty text, any other character or
 * overflow raise ParseException2.
 */
package app.buffer;

/**
 * Base-32 numbers, digits 0-9 and a-v in either case.
 */
public final class Base32Codec {
    public static long parseBase32Long(String text) throws ParseException2 {
        if (text.isEmpty())
            throw new ParseException2("No base-32 digits");
        long result = 0;
        for (int i = 0; i < text.length(); i++) {
            int digit = Character.digit(text.charAt(i), 32);
            if (digit < 0)
                throw new ParseException2("'" + text.charAt(i) + "' is not a base-32 digit");
            // Shifting by five would drop any set bit among the top five, so such a value is
            // rejected; thirteen digits fit only when the first is below g (16), and a first digit
            // of 8 or more gives a negative long.
            if ((result >>> 59) != 0)
                throw new ParseException2("Value is too large for a long");
            result = (result << 5) | digit;
        }
        return result;
    }
}
