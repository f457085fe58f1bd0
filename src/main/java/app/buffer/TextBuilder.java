/*
 * Collects characters in a char array that reserve grows on demand, with each append returning
 * this so calls chain; chars may be longer than the text, so only its first length slots count.
 * toString copies that prefix out, and clear, dropLast and trimEnd only lower length without
 * touching the array.
 */
package app.buffer;

/**
 * Growable character buffer. chars holds the text in its first length slots.
 */
public final class TextBuilder implements Appender {
    public char[] chars;
    public int length;

    public TextBuilder() {
        this(16);
    }

    public TextBuilder(int capacity) {
        // At least one slot, so doubling in reserve can never get stuck at zero capacity.
        chars = new char[Math.max(capacity, 1)];
    }

    public TextBuilder(String text) {
        this(text.length() + 16);
        appendNullable(text);
    }

    private void reserve(int more) {
        if (length + more > chars.length) {
            // Grows to whichever is larger, doubling or the exact need: with 16 slots, 10 used and
            // 30 more needed, the new array has 40 slots; with 7 more it has 32.
            char[] grown = new char[Math.max(length + more, chars.length * 2)];
            System.arraycopy(chars, 0, grown, 0, length);
            chars = grown;
        }
    }

    @Override
    public final TextBuilder appendChar(char ch) {
        reserve(1);
        chars[length++] = ch;
        return this;
    }

    @Override
    public final TextBuilder appendChars(char[] source, int offset, int count) {
        reserve(count);
        System.arraycopy(source, offset, chars, length, count);
        length += count;
        return this;
    }

    @Override
    public final TextBuilder appendRange(String str, int start, int end) {
        reserve(end - start);
        str.getChars(start, end, chars, length);
        length += end - start;
        return this;
    }

    @Override
    public final TextBuilder appendNullable(String str) {
        // Null is written as the four characters null rather than failing.
        String text = str == null ? "null" : str;
        return appendRange(text, 0, text.length());
    }

    @Override
    public final TextBuilder appendInt(int value) {
        return appendNullable(Integer.toString(value));
    }

    @Override
    public final TextBuilder appendLong(long value) {
        return appendNullable(Long.toString(value));
    }

    @Override
    public final TextBuilder appendRepeated(char ch, int count) {
        for (int i = 0; i < count; i++)
            appendChar(ch);
        return this;
    }

    @Override
    public final TextBuilder appendObject(Object value) {
        return appendNullable(String.valueOf(value));
    }

    public final TextBuilder append(String str) {
        return appendNullable(str);
    }

    public final TextBuilder append(char ch) {
        return appendChar(ch);
    }

    public final TextBuilder append(Object value) {
        return appendObject(value);
    }

    /** Appends a Unicode code point, as a surrogate pair above U+FFFF */
    public final TextBuilder appendCodePoint(int codePoint) {
        return appendNullable(new String(Character.toChars(codePoint)));
    }

    /** Removes the last count characters */
    public final TextBuilder dropLast(int count) {
        // Clamped at zero, so dropping more than the text holds just empties it.
        length = Math.max(0, length - count);
        return this;
    }

    /** Removes trailing whitespace, keeping at least minLength characters */
    public final TextBuilder trimEnd(int minLength) {
        // The minLength floor keeps a leading part, such as an indent already written, from being
        // trimmed away.
        while (length > minLength && Character.isWhitespace(chars[length - 1]))
            length--;
        return this;
    }

    public final TextBuilder clear() {
        length = 0;
        return this;
    }

    /** Appends suffix unless the text already ends with it */
    public final TextBuilder ensureEndsWith(String suffix) {
        // A start below zero means the text is shorter than the suffix, so it cannot end with it
        // and the suffix is appended.
        int start = length - suffix.length();
        if (start >= 0 && new String(chars, start, suffix.length()).equals(suffix))
            return this;
        return append(suffix);
    }

    /** Inserts the prefix's text at the start */
    public final TextBuilder prepend(TextBuilder prefix) {
        // The existing text is moved right before the prefix is copied in; System.arraycopy copies
        // overlapping ranges within one array correctly, so no text is lost.
        reserve(prefix.length);
        System.arraycopy(chars, 0, chars, prefix.length, length);
        System.arraycopy(prefix.chars, 0, chars, 0, prefix.length);
        length += prefix.length;
        return this;
    }

    /** Inserts the prefix's text after each line break that has text after it */
    public final TextBuilder indentLines(TextBuilder prefix) {
        // The result goes into a fresh builder, since inserting in place would shift the rest of
        // the text at every line break.
        TextBuilder result = new TextBuilder(length + 16);
        for (int i = 0; i < length; i++) {
            result.appendChar(chars[i]);
            // A line break at the very end gets no prefix after it, so text ending with a newline
            // is not left with a trailing indent.
            if (chars[i] == '\n' && i + 1 < length)
                result.appendChars(prefix.chars, 0, prefix.length);
        }
        chars = result.chars;
        length = result.length;
        return this;
    }

    public final TextBuilder asBuilder() {
        return this;
    }

    public final boolean isEmpty() {
        return length == 0;
    }

    @Override
    public final String toString() {
        return new String(chars, 0, length);
    }
}
