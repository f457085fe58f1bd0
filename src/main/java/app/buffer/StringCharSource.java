package app.buffer;

/**
 * Decoder over the characters of a String.
 */
public final class StringCharSource extends CharDecoder {
    public StringCharSource(String text) {
        this.text = text;
    }

    /** True at the end of the string */
    @Override
    public final boolean ready() {
        return position >= text.length();
    }

    @Override
    public final char readChar() throws ParseException2 {
        if (position >= text.length())
            throw new EndOfBufferException();
        return text.charAt(position++);
    }

    private final String text;
    private int position;
}
