/*
 * Formats a log entry as its timestamp in yyyy-MM-dd HH:mm:ss.SSS form. When the message is null
 * or a Throwable, it then writes "Desc: " plus the location and a newline. Otherwise it writes any
 * non-blank location prefix and the message through appendValue. The decorator finishes the text.
 */
package app.net;

import app.buffer.IsoDateTime;
import app.buffer.TextBuilder;

public final class TimestampedLogFormatter extends Formatter {
    @Override
    public final void formatEntry(Decorator decorator, TextBuilder text, LogEntry entry) {
        (new IsoDateTime(entry.getTimestamp())).appendPattern(text, "yyyy-MM-dd HH:mm:ss.SSS ");
        if (entry.message == null) {
            text.appendNullable("Desc: ").appendNullable(entry.location).appendChar('\n');
        } else if (entry.message instanceof Throwable) {
            text.appendNullable("Desc: ").appendNullable(entry.location).appendChar('\n');
        } else {
            if (entry.location != null && entry.location.trim().length() != 0) {
                text.appendNullable(entry.location).appendNullable(": ");
            }

            this.appendValue(text, entry.message, true);
        }

        decorator.decorate(text);
    }
}
