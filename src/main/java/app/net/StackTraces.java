/*
 * Renders a throwable's stack trace through CollectionDebug.log, either into a fresh TextBuilder
 * returned as a String or onto the caller's Appender.
 */
package app.net;

import app.buffer.Appender;
import app.buffer.TextBuilder;
import app.util.CollectionDebug;

/**
 * Stack traces as text, written by the platform's probe.
 */
public final class StackTraces {
    public static String stackTrace(Throwable throwable) {
        TextBuilder text = new TextBuilder();
        write(text, throwable);
        return text.toString();
    }

    public static void write(Appender out, Throwable throwable) {
        CollectionDebug.log(out, throwable);
    }
}
