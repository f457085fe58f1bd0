/*
 * Formats log output as text. formatHeader writes one bar-separated line with label, a fixed 0,
 * detail and category. formatEntry writes the entry's id, level, time and logger name, then its
 * optional location, message and extra text, before the decorator and LogFormat complete it.
 */
package app.net;

import app.buffer.TextBuilder;

public final class LogFormatter3 extends Formatter implements ConnectHandler {

	@Override
    public final void formatHeader(TextBuilder builder, LogEntryInfo item) {
		builder.append(item.label).append(" | ");
		builder.appendLong(0L).append(" | ");
		builder.append(item.detail).append(" | ");
		builder.append(item.category).appendChar('\n');
	}

	@Override
    public final void formatEntry(Decorator decorator, TextBuilder builder, LogEntry entry) {
		builder.append("#: ").appendLong(entry.id).append(" | ");
		builder.append("Level: ").append(LogFormat.levelName(entry.level)).append(" | ");
		builder.append("Time: ").appendLong(entry.getTimestamp()).append(" | ");
		builder.append("Thread: ").append(entry.loggerName).appendChar('\n');
		if (entry.location.length() != 0) {
			builder.append("Desc: ").append(entry.location).appendChar('\n');
		}
		builder.append("Msg: ");
		appendValue(builder, entry.message, false);
		builder.append("\n\n");

		// Extra text that is only whitespace is left out.
		if (entry.extraText != null && entry.extraText.trim().length() != 0) {
			builder.append(entry.extraText);
		}

		decorator.decorate(builder);
		LogFormat.formatLogLine(decorator, builder, entry.threadName, entry.category, entry.level);
	}
}
