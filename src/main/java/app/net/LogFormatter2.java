/*
 * Formats log output as text: a header block for a log source, one entry block carrying the level,
 * time and thread, and a send line. The entry and send text is handed to the Decorator once it is
 * built.
 */
package app.net;

import app.buffer.IsoDateTime;
import app.buffer.TextBuilder;

public final class LogFormatter2 extends Formatter implements ConnectHandler
{
    @Override
    public final void formatSend(final Decorator logger, TextBuilder sb, final ZeroResult e)
    {
        sb.append("Send Msg: ").append(LogFormat.levelName(0)).append(" | Time: ");
        new IsoDateTime(0L).appendPattern(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.append(" | ");
        sb.append(e);
        logger.decorate(sb);
    }

    @Override
    public final void formatHeader(TextBuilder sb, LogEntryInfo entity)
    {
        sb.append("Group : ").append(entity.source).append('\n');
        sb.append("Program : ").append(entity.category).append('\n');
        sb.append("Local time : ");
        new IsoDateTime(0L).appendPattern(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.append('\n');
        sb.append(entity.detail).append('\n');
        // The header ends with extra blank lines that separate it from the entries that follow.
        sb.append("\n\n");
    }

    @Override
    public final void formatEntry(final Decorator logger, TextBuilder sb, final LogEntry entity)
    {
        // Example first line: "#: 7 | Level: <name> | Time: yyyy-MM-dd HH:mm:ss.SSS | Thread:
        // <loggerName>". An optional Desc line and then "Msg: " with the value follow it.
        sb.append("#: ").appendLong(entity.id).append(" | ");
        sb.append("Level: ").append(LogFormat.levelName(entity.level)).append(" | ");
        sb.append("Time: ");
        new IsoDateTime(entity.getTimestamp()).appendPattern(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.append(" | ");
        sb.append("Thread: ").append(entity.loggerName).append('\n');
        if(entity.location.length() != 0)
            sb.append("Desc: ").append(entity.location).append('\n');
        sb.append("Msg: ");
        this.appendValue(sb, entity.message, true);

        if(entity.extraText != null && entity.extraText.trim().length() != 0)
        {
            sb.append('\n');
            sb.append(entity.extraText);
        }

        // The decorator gets the finished entry text before formatLogLine receives the thread
        // name, category and level.
        logger.decorate(sb);
        LogFormat.formatLogLine(logger, sb, entity.threadName, entity.category, entity.level);
    }
}
