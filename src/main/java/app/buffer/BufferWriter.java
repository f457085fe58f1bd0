package app.buffer;

import java.io.Writer;

/**
 * flush and close do nothing, so the wrapped Appender stays usable after close.
 */
public final class BufferWriter extends Writer {
    public final void write(char[] cbuf, int off, int len) {
        target.appendChars(cbuf, off, len);
    }

    public final void write(int ch) {
        // The cast keeps only the low 16 bits, as Writer.write(int) requires.
        target.appendChar((char) ch);
    }

    /** Do nothing */
    public final void flush() {
    }

    /** Do nothing */
    public final void close() {
    }

    /** Write characters out directly */
    public final void write(String str, int off, int len) {
        target.appendRange(str, off, off + len);
    }

    /** Wrap an Appender as a Java I/O writer */
    public BufferWriter(Appender append) {
        target = append;
    }
    
    private final Appender target;
}
