package app.buffer;

/**
 * Character sink; every method returns the sink so calls can be chained.
 */
public interface Appender {
    Appender appendChar(char ch);

    Appender appendChars(char[] chars, int offset, int length);

    /** Appends the characters from start up to, not including, end */
    Appender appendRange(String str, int start, int end);

    /** Appends the string, or "null" for null */
    Appender appendNullable(String str);

    Appender appendInt(int value);

    Appender appendLong(long value);

    Appender appendRepeated(char ch, int count);

    /** Appends String.valueOf(value) */
    Appender appendObject(Object value);
}
