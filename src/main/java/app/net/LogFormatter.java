/*
 * Renders log entries, sent messages and disconnects as plain text into a TextBuilder. An entry
 * gets a header line with id, timestamp, level, thread, and optional description and extra text.
 * That is followed by the stack trace of a Throwable message, or else by the message value plus
 * any captured stack. The context then decorates the text and LogFormat adds its line formatting.
 */
package app.net;

import app.buffer.IsoDateTime;
import app.buffer.TextBuilder;

/**
 * Formats log entries as readable plain text (not necessarily single-line).
 */
public final class LogFormatter extends Formatter implements ConnectHandler {
    /**
     * Platform line separator, so entries use the host's line endings.
     */
    private static final String NEWLINE = System.getProperty("line.separator");

    @Override
    public final void formatEntry(Decorator ctx, TextBuilder tb, LogEntry entry) {
        tb.append("#:").appendLong(entry.id).append(" | ");
        IsoDateTime time = new IsoDateTime(entry.getTimestamp());
        time.appendPattern(tb, "yyyy-MM-dd HH:mm:ss.SSS");
        tb.append(" | Level: ").append(LogFormat.levelName(entry.level));
        tb.append(" | Thread: ").append(entry.threadName);
        if (entry.location != null)
            tb.append(" | Desc: ").append(entry.location);
        if (entry.extra != null) tb.append(entry.extra);
        tb.append(NEWLINE);
        // A Throwable message is written only as its stack trace; entry.stack is consulted only
        // for other messages.
        if (entry.message instanceof Throwable) {
            StackTraces.write(tb, (Throwable) entry.message);
        } else {
            appendValue(tb, entry.message, false);
            tb.append(NEWLINE);
            if (entry.stack != null) {
                tb.append("Auto-stacktrace:").append(NEWLINE);
                StackTraces.write(tb, entry.stack);
            }
        }
        ctx.decorate(tb);
        LogFormat.formatLogLine(ctx, tb, entry.threadName, entry.category, entry.level);
        // Ensures the entry ends with a separator even when decoration or line formatting leaves
        // none.
        tb.ensureEndsWith(NEWLINE);
    }

    @Override
    public final void formatSend(Decorator ctx, TextBuilder tb, ZeroResult data) {
        // The send header always shows the name of level 0 and a timestamp of epoch zero, not a
        // time taken from data.
        String level = LogFormat.levelName(0);
        tb.append("Send Msg: ").append(level).append(" | Time: ");
        IsoDateTime time = new IsoDateTime(0L);
        time.appendPattern(tb, "yyyy-MM-dd HH:mm:ss.SSS");
        tb.append(" | ").appendObject(data);
        ctx.decorate(tb);
    }

    /**
     * Writes the given disconnect to the <code>TextBuilder</code>.
     */
    @Override
    public final void formatDisconnect(TextBuilder builder, EmptyInfo disc) {
        builder.append("Disconnect ");
        builder.appendLong(0L);
        builder.append(' ');
        builder.append(disc.name);
        builder.append(' ');
        builder.append(disc.description);
        builder.append(' ');
        builder.append(disc.source);
    }
}
