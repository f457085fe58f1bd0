package app.buffer;

/**
 * Decodes UTF-8. Code points above U+FFFF come out as a surrogate pair.
 */
public final class Utf8Reader extends CharsetReader {
    /** switchable: an XML declaration may still switch to another charset */
    public Utf8Reader(CharSource source, boolean switchable) {
        super(source);
        this.switchable = switchable;
    }

    @Override
    public final boolean supportsCharsetChange() {
        return switchable;
    }

    @Override
    public final char readChar() throws ParseException2 {
        if (pendingLow != 0) {
            char low = pendingLow;
            pendingLow = 0;
            return low;
        }
        int lead = source.readInt2();
        return lead < 0x80 ? (char) lead : decodeMultiByte(lead);
    }

    /** Decodes the sequence that starts with the given lead byte */
    public final char decodeMultiByte(int lead) throws ParseException2 {
        int more;
        int value;
        if (lead >= 0xc2 && lead < 0xe0) {
            more = 1;
            value = lead & 0x1f;
        } else if (lead >= 0xe0 && lead < 0xf0) {
            more = 2;
            value = lead & 0x0f;
        } else if (lead >= 0xf0 && lead < 0xf5) {
            more = 3;
            value = lead & 0x07;
        } else
            return replaceOrFail("Invalid UTF-8 lead byte " + lead);

        for (int i = 0; i < more; i++) {
            int next = nextByte();
            if ((next & 0xc0) != 0x80)
                return replaceOrFail("Invalid UTF-8 continuation byte " + next);
            value = (value << 6) | (next & 0x3f);
        }
        return codePointToChar(value);
    }

    private final boolean switchable;
}
