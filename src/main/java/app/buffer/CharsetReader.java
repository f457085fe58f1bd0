package app.buffer;

import java.io.UnsupportedEncodingException;

/**
 * Decode a byte source into chars according to a named charset.
 */
public abstract class CharsetReader extends CharDecoder {
    public static CharDecoder forCharset(String source, CharSource reader) throws UnsupportedEncodingException {
        CharDecoder compiled = null;
        String charset;

        // A null name picks EncodingDetector, the same as an explicit "AUTODETECT".
        if (source == null)
            charset = "AUTODETECT";
        else if (source.indexOf(';') != -1) {   // a MIME-style suffix might include a specific encoding to use by default
            // Spaces are dropped and letters upper-cased, so "text/xml; charset=utf-8" becomes
            // "TEXT/XML;CHARSET=UTF-8".
            TextBuilder _source = new TextBuilder();
            for (int i = 0; i < source.length(); i++)
                if (!Character.isSpaceChar(source.charAt(i)))
                    _source.appendChar(Character.toUpperCase(source.charAt(i)));

            source = _source.toString();
            int startPos = source.indexOf(";CHARSET=");
            // A MIME type with no charset parameter falls back to detection.
            if (startPos < 0)
                charset = "AUTODETECT";
            else {
                // ";CHARSET=" is 9 characters long, so startPos now points at the value.
                startPos += 9;
                int endPos = source.indexOf(';', startPos);
                if(endPos==-1) {
                    endPos = source.length();
                }
                String sub = source.substring(startPos, endPos).trim();
                int sublen = sub.length();
                // Quotes are stripped only from values longer than two characters, so "\"UTF-8\""
                // becomes UTF-8 but a bare "\"\"" is kept as is.
                if(sublen>2) {
                    if (sub.charAt(0) == '\"' && sub.charAt(sublen-1) == '\"') {
                        sub = sub.substring(1,sublen-1);
                    }
                }
                // Underscores become hyphens, so UTF_8 matches UTF-8.
                charset = sub.replace('_', '-');
            }
        } else {
            // No builder is made for a name that is already upper case. Copying starts at the
            // first lower-case character.
            source = source.trim();
            int len = source.length();
            for (int i = 0; i < len; i++) {
                char c = source.charAt(i);
                char uc = Character.toUpperCase(c);
                if (uc != c) {
                    TextBuilder sb = new TextBuilder(len);
                    if (i > 0)
                        sb.appendRange(source, 0, i);
                    sb.appendChar(uc);
                    for (i++; i < len; i++)
                        sb.appendChar(Character.toUpperCase(source.charAt(i)));
                    source = sb.toString();
                    break;
                }
            }
            charset = source.replace('_', '-');
        }

        // Names are matched exactly after upper-casing, and any other name throws
        // UnsupportedEncodingException.
        if (charset.equals("US-ASCII"))
            compiled = new SevenBitReader(reader);
        else if (charset.equals("AUTODETECT"))
            compiled = new EncodingDetector(reader);
        else if (charset.equals("ISO-8859-1"))
            compiled = new Iso8859Reader(1, reader);
        else if (charset.equals("ISO-8859-2"))
            compiled = new Iso8859Reader(2,reader);
        else if (charset.equals("UTF-8") || charset.equals("UTF8"))
            compiled = new Utf8Reader(reader, false);
        else if (charset.equals("UTF-16") || charset.equals("ISO-10646-UCS-2"))
            compiled = new EncodingDetector((byte)3,reader);
        else if (charset.equals("UTF-16LE"))
            compiled = new LittleEndianCharReader(reader);
        else if (charset.equals("UTF-16BE"))
            compiled = new BigEndianCharReader(reader);
        else if (charset.equals("UTF-32") || charset.equals("ISO-10646-UCS-4"))
            compiled = new EncodingDetector((byte)4,reader);
        else if (charset.equals("UTF-32BE"))
            compiled = new PackedCharReader(reader);
        else if (charset.equals("UTF-32LE"))
            compiled = new LittleEndianIntCharReader(reader);
        else
            throw new UnsupportedEncodingException(charset);

        return compiled;
    }
    /** Read the next unit from the source; EOF in the middle of a character is a parse error unless lenient */
    protected final int nextByte() throws ParseException2 {
        try {
            return source.readInt2();
        } catch (EndOfBufferException ex) {
            // A truncated character is a parse error only in strict mode. In lenient mode the
            // original EndOfBufferException propagates.
            if (!lenient)
                throw new ParseException2("EOF in the middle of a character");
            throw ex;
        }
    }

    /** Copy the lenient setting to another decoder */
    CharDecoder withLenience(CharDecoder impl) {
        // A null decoder passes through, so switchCharset can return it unchanged.
        if (impl != null)
            impl.lenient = this.lenient;

        return impl;
    }

    /** Delegate to the source */
    public final boolean ready() {
        return source.isEmpty();
    }

    /** This implements a general codepoint assignment rule for unicode */
    protected final char codePointToChar(int value) throws ParseException2 {
        char result;
        // Above the BMP the high surrogate is returned and the low one is left in pendingLow. For
        // 0x1F600: 0x1F600 - 0x10000 = 0xF600, high 0xD83D, low 0xDE00.
        if (value < 0x10000) {
            result = (char)value;
        } else if (value-0x10000 < 0x100000) {
            value -= 0x10000;	// keep the low surrogate for the next call, return the high one now
            pendingLow = (char)(0xdc00 | (value&0x3ff));
            result = (char)((value >> 10) | 0xd800);
        } else {
            result = replaceOrFail("Non-unicode codepoint " + value);
        }

        return result;
    }
    
    /** Upper halves (0xA0-0xFF) of ISO-8859-1 and ISO-8859-2, by part number */
    static final String[] upperHalfTables;
    static {
        // Index 0 stays null, and parts 1 and 2 are looked up directly by part number.
        upperHalfTables = new String[3];
        upperHalfTables[1] = "\u00a0\u00a1\u00a2\u00a3\u00a4\u00a5\u00a6\u00a7\u00a8\u00a9\u00aa\u00ab\u00ac\u00ad\u00ae\u00af\u00b0\u00b1\u00b2\u00b3\u00b4\u00b5\u00b6\u00b7\u00b8\u00b9\u00ba\u00bb\u00bc\u00bd\u00be\u00bf\u00c0\u00c1\u00c2\u00c3\u00c4\u00c5\u00c6\u00c7\u00c8\u00c9\u00ca\u00cb\u00cc\u00cd\u00ce\u00cf\u00d0\u00d1\u00d2\u00d3\u00d4\u00d5\u00d6\u00d7\u00d8\u00d9\u00da\u00db\u00dc\u00dd\u00de\u00df\u00e0\u00e1\u00e2\u00e3\u00e4\u00e5\u00e6\u00e7\u00e8\u00e9\u00ea\u00eb\u00ec\u00ed\u00ee\u00ef\u00f0\u00f1\u00f2\u00f3\u00f4\u00f5\u00f6\u00f7\u00f8\u00f9\u00fa\u00fb\u00fc\u00fd\u00fe\u00ff";
        upperHalfTables[2] = "\u00a0\u0104\u02d8\u0141\u00a4\u013d\u015a\u00a7\u00a8\u0160\u015e\u0164\u0179\u00ad\u017d\u017b\u00b0\u0105\u02db\u0142\u00b4\u013e\u015b\u02c7\u00b8\u0161\u015f\u0165\u017a\u02dd\u017e\u017c\u0154\u00c1\u00c2\u0102\u00c4\u0139\u0106\u00c7\u010c\u00c9\u0118\u00cb\u011a\u00cd\u00ce\u010e\u0110\u0143\u0147\u00d3\u00d4\u0150\u00d6\u00d7\u0158\u016e\u00da\u0170\u00dc\u00dd\u0162\u00df\u0155\u00e1\u00e2\u0103\u00e4\u013a\u0107\u00e7\u010d\u00e9\u0119\u00eb\u011b\u00ed\u00ee\u010f\u0111\u0144\u0148\u00f3\u00f4\u0151\u00f6\u00f7\u0159\u016f\u00fa\u0171\u00fc\u00fd\u0163\u02d9";
    }

    /** Low surrogate held over after returning a high surrogate */
    protected char pendingLow;

    /** I will read from this source when you ask me any question */
    final CharSource source;

    /** Plug a CharSource in. Subclass still has to implement readChar(). */
    protected CharsetReader(CharSource dustbin) {this.source = dustbin;}

    /** Switch to another charset on the same source, if this reader supports it */
    public CharDecoder switchCharset(String value) throws UnsupportedEncodingException {
        // The new decoder reads the same source and inherits this reader's lenient setting.
        return (supportsCharsetChange() ? withLenience(CharsetReader.forCharset(value, source)) : null);
    }
}
