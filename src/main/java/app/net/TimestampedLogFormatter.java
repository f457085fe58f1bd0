package app.net;

import app.buffer.IsoDateTime;
import app.buffer.TextBuilder;

public final class TimestampedLogFormatter extends Formatter {
    @Override
    public final void format(Decorator decorator, TextBuilder text, LogEntry entry) {
        (new IsoDateTime(entry.timestamp())).formatTo(text, "yyyy-MM-dd HH:mm:ss.SSS ");
        // A null or Throwable detail prints only a "Desc: " message line; the throwable itself is
        // not written. Any other detail follows a "message: " prefix, but only if the message is
        // not blank.
        if (entry.detail == null) {
            text.appendNullable("Desc: ").appendNullable(entry.message).appendChar('\n');
        } else if (entry.detail instanceof Throwable) {
            text.appendNullable("Desc: ").appendNullable(entry.message).appendChar('\n');
        } else {
            if (entry.message != null && entry.message.trim().length() != 0) {
                text.appendNullable(entry.message).appendNullable(": ");
            }

            this.appendValue(text, entry.detail, true);
        }

        decorator.decorate(text);
    }
}
