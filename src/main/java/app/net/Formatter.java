package app.net;

import app.buffer.TextBuilder;

/**
 * Writes one log item as text: handle picks the hook by the item's type. The hooks write nothing
 * here, so this class itself is the formatter that writes no output.
 */
public class Formatter implements ConnectHandler {
    @Override
    public final void handle(Decorator decorator, TextBuilder text, Descriptor descriptor) {
        if (descriptor instanceof LogEntry entry)
            formatEntry(decorator, text, entry);
        else if (descriptor instanceof LogEntryInfo header)
            formatHeader(text, header);
        else if (descriptor instanceof ZeroResult message)
            formatSend(decorator, text, message);
        else if (descriptor instanceof EmptyInfo disconnect)
            formatDisconnect(text, disconnect);
        else if (descriptor instanceof EmptyDescriptor packet)
            formatPacket(text, packet);
    }

    public void formatEntry(Decorator decorator, TextBuilder text, LogEntry entry) {
    }

    public void formatHeader(TextBuilder text, LogEntryInfo header) {
    }

    public void formatSend(Decorator decorator, TextBuilder text, ZeroResult message) {
    }

    public void formatDisconnect(TextBuilder text, EmptyInfo disconnect) {
    }

    public void formatPacket(TextBuilder text, EmptyDescriptor packet) {
    }

    /**
     * Writes a value as text; a Throwable with its stack trace when asked.
     */
    protected final void appendValue(TextBuilder text, Object value, boolean withStackTrace) {
        if (withStackTrace && value instanceof Throwable throwable)
            StackTraces.write(text, throwable);
        else
            text.appendObject(value);
    }
}
