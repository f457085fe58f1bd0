package app.net;

import app.net.util.CharBuffer;
import app.buffer.IsoDateTime;

public final class LogFormatter2 extends Formatter implements ConnectHandler
{
    @Override
    public final void formatSend(final LogWriter logger, CharBuffer sb, final OutgoingMessage e)
    {
        sb.print("Send Msg: ").print(LogFormat.levelName(0)).print(" | Time: ");
        new IsoDateTime(0L).format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.print(" | ");
        sb.append(e);
        logger.write(sb);
    }

    /**
     * Header block: source, category and local time each on their own line, then the detail, then
     * a blank-line gap.
     */
    @Override
    public final void formatHeader(CharBuffer sb, LogEntryInfo entity)
    {
        sb.print("Group : ").print(entity.source).append('\n');
        sb.print("Program : ").print(entity.category).append('\n');
        sb.print("Local time : ");
        new IsoDateTime(0L).format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.print('\n');
        sb.print(entity.detail).append('\n');
        sb.print("\n\n");
    }

    /**
     * Writes number, level, time and thread on one line separated by " | ", then an optional Desc
     * line, the message and any details.
     */
    @Override
    public final void formatEntry(final LogWriter logger, CharBuffer sb, final LogEntry entity)
    {
        sb.print("#: ").append(entity.sequence).print(" | ");
        sb.print("Level: ").print(LogFormat.levelName(entity.level)).print(" | ");
        sb.print("Time: ");
        new IsoDateTime(entity.getTime()).format(sb, "yyyy-MM-dd HH:mm:ss.SSS");
        sb.print(" | ");
        sb.print("Thread: ").print(entity.threadName).append('\n');
        // The Desc line is left out entirely for an empty description.
        if(entity.description.length() != 0)
            sb.print("Desc: ").print(entity.description).append('\n');
        sb.print("Msg: ");
        this.appendMessage(sb, entity.message, true);

        // Null, empty or whitespace-only details add nothing, not even the newline.
        if(entity.details != null && entity.details.trim().length() != 0)
        {
            sb.print('\n');
            sb.print(entity.details);
        }

        // The entry is written before LogFormat formats the cause and context using the same
        // buffer.
        logger.write(sb);
        LogFormat.formatLogLine(logger, sb, entity.cause, entity.context, entity.level);
    }
}
