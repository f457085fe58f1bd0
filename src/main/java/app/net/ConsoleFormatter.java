package app.net;

import app.buffer.TextBuilder;

/**
 * The formatter the log uses: the label, the message (a Throwable as its stack trace) and the
 * captured stack, under LogFormat's column of context and tag.
 */
public final class ConsoleFormatter extends Formatter {
    @Override
    public void formatEntry(Decorator decorator, TextBuilder text, LogEntry entry) {
        if (entry.location.length() != 0)
            text.append(entry.location).append('\n');
        appendValue(text, entry.message, true);
        if (entry.stack != null) {
            text.ensureEndsWith("\n").append("Auto-stacktrace:\n");
            StackTraces.write(text, entry.stack);
        }
        LogFormat.formatLogLine(decorator, text, entry.threadName, entry.category, entry.level);
    }
}
