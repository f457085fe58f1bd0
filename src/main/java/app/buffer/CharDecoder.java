package app.buffer;

import java.io.UnsupportedEncodingException;

public abstract class CharDecoder {
    /** Permit invalid encodings to be accepted by replacing them with REPLACEMENT CHARACTER 0xFFFD and keep going */
    public boolean lenient;

    /** Do I have a character immediately available to read ? */
    public abstract boolean ready();

    /** Whether this decoder may switch to another charset */
    public boolean supportsCharsetChange() {return false;}

    public abstract char readChar() throws ParseException2;

    /** Make a decoder for another charset; this base class never switches */
    public CharDecoder switchCharset(String value) throws UnsupportedEncodingException {
        // Null means no other decoder. Subclasses that can switch override this.
        return null;
    }

    /** Complain unless I am in lenient mode; If I am in lenient mode, use prob instead */
    final protected char decodeOrFail(char prob, String explanation) throws ParseException2 {
        // Unlike replaceOrFail, the substitute here is a character chosen by the caller.
        if (!lenient)
            throw new ParseException2(explanation);
        return prob;
    }

    /** Complain unless I am in lenient mode; If I am in lenient mode, use the replacement character instead */
    final protected char replaceOrFail(String explanation) throws ParseException2 {
        // In lenient mode this always substitutes U+FFFD, whatever the input was.
        if (!lenient)
            throw new ParseException2(explanation);
        return (char)0xFFFD;
    }
}
