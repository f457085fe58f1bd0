/*
 * Picks a character decoder by inspecting the first bytes of the source, then forwards every later
 * readChar to it. Until a delegate is chosen, readChar reads one value and branches on state.
 * Byte-order marks, zero bytes and bytes below 0x80 select a big-endian, little-endian, packed or
 * UTF-8 reader, which is installed through finishWith or withLenience. switchCharset can narrow
 * detection by copying another detector's state, but only while state is still 0.
 */
package app.buffer;

import java.io.UnsupportedEncodingException;

/**
 * Detects the UTF encoding of the input from its first bytes
 */
public class EncodingDetector extends CharsetReader
{
    @Override
    public final char readChar() throws ParseException2
    {
        char result;

        // A delegate means detection is over; attach runs before every forwarded read.
        if (this.delegate != null)
        {
            attach(delegate);
            result = delegate.readChar();
        }
        else
        {
            final int c = source.readInt2();

            switch (state)
            {
                case 0:
                {
                    // A zero first byte followed by a non-zero byte starts big-endian reading,
                    // with that byte as the first char; a second zero byte reads two more bytes
                    // for a packed reader.
                    if (c == 0)
                    {
                        final int c1 = nextByte();

                        if (c1 != 0)
                            result = finishWith((char) c1, new BigEndianCharReader(source));
                        else
                        {
                            // Java evaluates the left nextByte first, so the earlier byte becomes
                            // the high half: 00 41 gives 0x0041.
                            final char xx = (char) ((nextByte() << 8) + nextByte());
                            result        = finishWith(xx, new PackedCharReader(source));
                        }
                    }
                    else if (c < 0x80)
                    {
                        // The ASCII byte is returned now but detection stays open, because state 1
                        // must still check whether the next byte is zero.
                        this.state = 1;
                        result     = (char) c;
                    }
                    else if (c == 0xfe)    // UTF-16 BOM
                    {
                        // After FE FF, finishWith drops the mark and returns the next char from
                        // the big-endian reader.
                        if (nextByte() != 0xff)
                            throw new ParseException2("Unrecognized byte-order mark");

                        result = finishWith('\ufeff', new BigEndianCharReader(source));
                    }
                    else if (c == 0xff)    // UTF-16 BOM
                    {
                        if (nextByte() != 0xfe)
                            throw new ParseException2("Unrecognized byte-order mark");

                        result = detectLittleEndian();
                    }
                    else
                    {
                        // Any other lead byte of 0x80 or more starts a non-lenient UTF-8 reader
                        // that decodes from this byte.
                        final Utf8Reader utf8 = new Utf8Reader(source, false);
                        result = finishWith(utf8.decodeMultiByte(c), utf8);
                    }
                } break;
                // After one ASCII byte, a zero byte means little-endian input; anything else
                // settles on lenient UTF-8 without mark skipping.
                case 1:
                {
                    if (c == 0)
                    {
                        result = detectLittleEndian();
                    }
                    else
                    {
                        final Utf8Reader utf8 = new Utf8Reader(source, true);
                        withLenience(utf8);
                        result = c < 0x80 ? (char) c : utf8.decodeMultiByte(c);
                    }
                } break;
                case 3:
                {
                    if (c == 0)
                        result = finishWith((char) nextByte(), new BigEndianCharReader(source));
                    else
                    {
                        // For 41 00, val = 0x41 | 0x00 << 8 = 0x41, which is below 0x100, so input
                        // is read little-endian. FE FF gives 0xFFFE, so big-endian with the mark
                        // dropped. FF FE gives 0xFEFF, little-endian, and finishWith drops the
                        // mark.
                        int val = c | (nextByte() << 8);

                        if (val < 0x100 || val == 0xfeff)
                            result = finishWith((char) val, new LittleEndianCharReader(source));
                        else if (val == 0xfffe)
                            result = finishWith('\ufeff', new BigEndianCharReader(source));
                        else
                            throw new ParseException2("Cannot detect UTF-16 byte order");
                    }
                } break;
                case 4:
                {
                    int val = c | (nextByte() << 8);

                    if (val == 0)
                    {
                        final char xx = (char) ((nextByte() << 8) | nextByte());
                        result        = finishWith(xx, new PackedCharReader(source));
                    }
                    else
                    {
                        // Otherwise the next two bytes must be zero: 41 00 00 00 yields 'A' from a
                        // four-byte little-endian reader.
                        if (nextByte() != 0 || nextByte() != 0)
                            throw new ParseException2("Cannot detect UTF-32 byte order");

                        result = finishWith((char) val, new LittleEndianIntCharReader(source));
                    }
                } break;
                default:
                    throw new RuntimeException("Stange autodetector state " + state);
            }
        }

        return result;
    }


    @Override
    public final CharDecoder switchCharset(String charsetName) throws UnsupportedEncodingException
    {
        // Returns this while detection continues, the wrapped fixed decoder, or null when a
        // detector is requested after the first byte was read.
        CharDecoder result = this;

        // If the delegate's switch returns null, withLenience leaves the current delegate in place
        // and returns it.
        if (this.delegate != null)
            result = withLenience(delegate.switchCharset(charsetName));
        else
        {
            final CharDecoder decoder = forCharset(charsetName, source);

            if (decoder instanceof EncodingDetector)
            {
                // Charset switched before any characters have been read
                if (this.state == 0)
                    this.state = ((EncodingDetector) decoder).state;
                else
                    result = null;
            }
            else // Specified charset has a fixed decoder
                result = withLenience(decoder);
        }

        return result;
    }


    /**
     * The only place, besides copying, where states such as 3 or 4 are set.
     */
    EncodingDetector(byte state, CharSource source)
    {
        super(source);
        this.state = state;
    }


    /**
     * Wraps the decoder through the superclass, stores it and calls attach; a null decoder changes
     * nothing.
     */
    @Override
    final CharDecoder withLenience(CharDecoder decoder)
    {
        if (decoder != null)
        {
            this.delegate = super.withLenience(decoder);
            attach(this.delegate);
        }

        return this.delegate;
    }


    protected EncodingDetector(EncodingDetector from)
    {
        super(from.source);

        this.state    = from.state;
        this.delegate = from.delegate;
    }


    public EncodingDetector(CharSource charSource)
    {
        super(charSource);

        this.state = 0;
    }


    /**
     * Hook run when a delegate is installed and before each forwarded readChar.
     */
    protected void attach(CharDecoder decoder)
    {
        // Nothing to do in this implementation
    }


    @Override
    public final boolean supportsCharsetChange()
    {
        return this.delegate == null || this.delegate.supportsCharsetChange();
    }


    /**
     * Reads one little-endian 16-bit char. A non-zero char keeps this reader and is returned. A
     * zero char, as after FF FE 00 00, hands over to a four-byte little-endian reader and reads
     * its first char.
     */
    private char detectLittleEndian() throws ParseException2
    {
        final LittleEndianCharReader utf16le = new LittleEndianCharReader(source);
        final char                   x       = utf16le.readChar();

        char result;
        if (x != 0)
        {
            withLenience(utf16le);
            result = x;
        }
        else
        {
            result = finishWith('\ufeff', new LittleEndianIntCharReader(source));
        }

        return result;
    }


    /**
     * Returns first unless it is the mark U+FEFF, which is dropped in favour of the decoder's next
     * char.
     */
    private char finishWith(char first, CharDecoder atom) throws ParseException2
    {
        withLenience(atom);

        return first == '\ufeff' ? atom.readChar() : first;
    }


    /**
     * Null while still detecting.
     */
    private CharDecoder delegate;
    /**
     * 0 at start, 1 after one byte below 0x80.
     */
    byte                state;
}
