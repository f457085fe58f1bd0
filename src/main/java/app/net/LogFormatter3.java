package app.net;

import app.buffer.TextBuilder;

public final class LogFormatter3 extends Formatter implements ConnectHandler {

	@Override
    public final void writeEntry(TextBuilder builder, LogEntryInfo item) {
		builder.append(item.label).append(" | ");
		// The second column is always written as 0.
		builder.appendNumber(0L).append(" | ");
		builder.append(item.detail).append(" | ");
		builder.append(item.category).appendChar('\n');
	}

	@Override
    public final void writeEvent(Decorator decorator, TextBuilder builder, LogEntry entry) {
		builder.append("#: ").appendNumber(entry.number).append(" | ");
		builder.append("Level: ").append(LogFormat.levelName(entry.level)).append(" | ");
		builder.append("Time: ").appendNumber(entry.timestamp()).append(" | ");
		builder.append("Thread: ").append(entry.thread).appendChar('\n');
		// Desc is written only when non-empty; extra is written only when it has more than
		// whitespace.
		if (entry.description.length() != 0) {
			builder.append("Desc: ").append(entry.description).appendChar('\n');
		}
		builder.append("Msg: ");
		writeMessage(builder, entry.message, false);
		builder.append("\n\n");

		if (entry.extra != null && entry.extra.trim().length() != 0) {
			builder.append(entry.extra);
		}

		// Decoration and the log line follow the full entry body.
		decorator.decorate(builder);
		LogFormat.formatLogLine(decorator, builder, entry.label, entry.source, entry.level);
	}
}
