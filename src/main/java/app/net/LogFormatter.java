package app.net;

import app.buffer.IsoDateTime;
import app.buffer.TextBuilder;

/**
 * Formats log entries as readable plain text (not necessarily single-line).
 */
public final class LogFormatter extends Formatter implements Handler2 {
    /**
     * Every line break in the output uses the platform line separator.
     */
    private static final String NEWLINE = System.getProperty("line.separator");

    /**
     * The header holds sequence, time, level and thread, plus an optional description and suffix.
     * A Throwable message is written only as its stack trace. Any other message is written as a
     * value, followed by the auto stack trace when present.
     */
    @Override
    public final void writeEntry(ChannelHandle ctx, TextBuilder tb, LogEntry entry) {
        tb.append("#:").appendValue(entry.sequence).append(" | ");
        IsoDateTime time = new IsoDateTime(entry.timestamp());
        time.format(tb, "yyyy-MM-dd HH:mm:ss.SSS");
        tb.append(" | Level: ").append(LogFormat.levelName(entry.level));
        tb.append(" | Thread: ").append(entry.threadName);
        if (entry.description != null)
            tb.append(" | Desc: ").append(entry.description);
        if (entry.suffix != null) tb.append(entry.suffix);
        tb.append(NEWLINE);
        if (entry.message instanceof Throwable) {
            StackTraces.write(tb, (Throwable) entry.message);
        } else {
            writeValue(tb, entry.message, false);
            tb.append(NEWLINE);
            if (entry.autoStackTrace != null) {
                tb.append("Auto-stacktrace:").append(NEWLINE);
                StackTraces.write(tb, entry.autoStackTrace);
            }
        }
        // The text is written to ctx before the context lines are added. ensureEndsWith then ends
        // the output with exactly one separator.
        ctx.write(tb);
        LogFormat.formatLogLine(ctx, tb, entry.context, entry.origin, entry.level);
        tb.ensureEndsWith(NEWLINE);
    }

    @Override
    public final void writeSendMessage(ChannelHandle ctx, TextBuilder tb, BufferView data) {
        // Send messages use a fixed level 0 and a time built from 0L, not from a clock.
        String level = LogFormat.levelName(0);
        tb.append("Send Msg: ").append(level).append(" | Time: ");
        IsoDateTime time = new IsoDateTime(0L);
        time.format(tb, "yyyy-MM-dd HH:mm:ss.SSS");
        tb.append(" | ").appendValue(data);
        ctx.write(tb);
    }

    /**
     * Writes the given <code>Disconnect</code> to the <code>TextBuilder</code>.
     */
    @Override
    public final void writeDisconnect(TextBuilder builder, Disconnect disc) {
        builder.append("Disconnect ");
        builder.appendValue(0L);
        builder.append(' ');
        builder.append(disc.name);
        builder.append(' ');
        builder.append(disc.description);
        builder.append(' ');
        builder.append(disc.source);
    }
}
