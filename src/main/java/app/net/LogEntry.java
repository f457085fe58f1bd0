/*
 * Log record that captures a clock reading and normalizes its text fields on creation. It serves
 * as a Descriptor of kind 3 whose length is the log level. toString renders one comma-separated
 * header line, followed by extra text or a stack trace.
 */
package app.net;

public final class LogEntry implements Descriptor {
    public final long id;
    private final long timestamp;
    private final boolean realTime;
    public final String loggerName;
    public final String threadName;
    public final Object message;
    public final String category;
    public final String location;
    public final int level;
    public String extraText;
    public final String extra;
    /**
     * Set from a Throwable message in the constructor; callers may also assign it later.
     */
    public Throwable throwable;
    /**
     * The stack where the entry was made, when captured.
     */
    public Throwable stack;

    /**
     * Null names, category and location become empty strings, and a null message becomes "(null)",
     * so toString never prints null for these fields. A Throwable message is also kept as
     * throwable.
     */
    private LogEntry(Clock clock, long id, String loggerName, String threadName, Object message, String category, String location, int level) {
        this.throwable = null;
        this.extraText = null;
        this.timestamp = clock.nanoTime();
        this.realTime = clock.isRealTime();
        this.id = id;
        loggerName = orEmpty(loggerName);
        this.loggerName = loggerName;
        threadName = orEmpty(threadName);
        this.threadName = threadName;
        if (message == null) {
            message = "(null)";
        }

        this.message = message;
        category = orEmpty(category);
        this.category = category;
        location = orEmpty(location);
        this.location = location;
        this.level = level;
        this.extra = null;
        if (message instanceof Throwable) {
            this.throwable = (Throwable) message;
        }

    }

    /**
     * The trailing byte is ignored; this constructor only delegates.
     */
    public LogEntry(Clock clock, long id, String loggerName, String threadName, Object message, String category, String location, int level, byte unused) {
        this(clock, id, loggerName, threadName, message, category, location, level);
    }

    private static String orEmpty(String text) {
        return text == null ? "" : text;
    }

    public final long getTimestamp() {
        return this.realTime ? this.timestamp : this.timestamp + 0L;
    }

    public final int length() {
        return this.level;
    }

    public final short kind() {
        return 3;
    }

    public final String toString() {
        StringBuilder text = new StringBuilder();
        // For id 7 with logger "net", thread "main", empty category and location and a null
        // message, the header reads Entry=7,<level name>,net,main,,,(null) followed by a newline.
        text.append("Entry=").append(this.id).append(",")
                .append(LogFormat.levelName(this.level)).append(",")
                .append(this.loggerName).append(",").append(this.threadName)
                .append(",").append(this.category).append(",")
                .append(this.location).append(",").append(this.message)
                .append("\n");
        // A set extraText takes precedence. Otherwise a Throwable message supplies the stack
        // trace, then throwable; with neither, nothing follows the header.
        text.append(this.extraText != null ? this.extraText
                : (this.message instanceof Throwable ? StackTraces
                        .stackTrace((Throwable) this.message)
                        : (this.throwable != null ? StackTraces
                                .stackTrace(this.throwable) : "")));
        return text.toString();
    }
}
