/*
 * Logs through a console pipeline. The constructor fills in a default LogConfig and builds a
 * ConsoleLogger around the formatter. log numbers each event, builds a LogEntry and passes it to
 * the pipeline under sendLock. configure overwrites only the settings given, start picks up the
 * log element of the context's config, and flush flushes the console streams.
 */
package app.net;

import app.buffer.StringUtil;
import app.text.xml.XmlNode;

public final class SimpleLogInstance implements LogSink
{
	private final WaitableMonitor lock;
	private final WaitableMonitor sendLock;
	private final LogConfig config;
	private XmlNode sinkLog;
	private long eventCounter;
	private final ConnectHandler consoleSink;
	private final Connectable logPipeline;
	private boolean enabled;

	@Override
	public final void start(ApplicationContext context)
	{
		Log.logMessage("SimpleLogInstance started", 20, "SLogInst");
		// Keeps the current sinkLog when there is no context, no config or no log child.
		if (context != null)
		{
			XmlNode node = context.getLogConfig();
			if (node != null)
			{
				XmlNode logNode = node.findChildNode("log");
				if (logNode != null)
				{
					sinkLog = logNode;
				}
			}
		}
	}

	public SimpleLogInstance()
	{
		Formatter formatter = null;
		lock = WaitableMonitor.create(this);
		sendLock = new NamedKey(this, "send");
		LogConfig config = new LogConfig();
		config.consoleEnabled = Boolean.TRUE;
		config.noStdout = Boolean.FALSE;
		config.fileEnabled = Boolean.TRUE;
		config.logPath = ".";
		config.serverEnabled = Boolean.FALSE;
		config.rateLimit = 2000;
		config.mask = 0L;
		this.config = config;
		sinkLog = null;
		eventCounter = 0L;
		// The chain tests the constant "console", so a ConsoleFormatter is what gets chosen.
		if ("console".equals("console"))
			formatter = new ConsoleFormatter();
		else if ("console".equals("file"))
			formatter = new LogFormatter();
		else if ("console".equals("normal"))
			formatter = new LogFormatter2();
		else if ("console".equals("summary"))
			formatter = new LogFormatter3();
		else if ("console".equals("null"))
			formatter = new Formatter();
		else if ("console".equals("stat"))
			formatter = new PacketFormatter();
		else if ("console".equals("drift"))
			formatter = new TimestampedLogFormatter();
		else if ("console".equals("robin"))
			formatter = new CustomLogFormatter();
		consoleSink = formatter;
		logPipeline = new ConsoleLogger(consoleSink);
		enabled = true;
	}

	@Override
	public final void log(Object source, String category, int level, String msg)
	{
		long sequence;
		// The full value keeps its flag bits for the entry; only the low seven bits are compared
		// below.
		int flags = level;
		level = level & 0x7f;
		synchronized (lock)
		{
			// The counter advances before the enabled test, so a disabled call still uses up a
			// sequence number.
			sequence = eventCounter++;
			if (!enabled)
				return;
		}
		LogEntry logEvent = new LogEntry(Clock.DEFAULT, sequence, StringUtil.firstLine(WorkerThreadContext.currentThreadName()), StringUtil.firstLine(WorkerThreadContext.currentName()), source, StringUtil.firstLine(msg), category, flags, (byte) 0);
		// A stack is captured for levels below 10 or when bit 0x80 is set; 0x85 is level 5 with
		// the flag, and 15 with no flag gets none.
		if ((level < 10 && logEvent.stack == null) || (flags & 0x80) == 128)
			logEvent.stack = new StackCapture();
		WaitableMonitor sendMonitor;
		sendMonitor = sendLock;
		// sendLock passes events to the pipeline one at a time, in the order callers acquire the
		// lock.
		synchronized (sendMonitor)
		{
			logPipeline.attach(logEvent);
		}
	}

	@Override
	public final void configure(LogConfig cfg)
	{
		// Null fields in cfg leave the current settings unchanged; a null cfg changes nothing.
		if (cfg != null)
		{
			LogConfig current = config;
			if (cfg.consoleEnabled != null)
				current.consoleEnabled = cfg.consoleEnabled;
			if (cfg.noStdout != null)
				current.noStdout = cfg.noStdout;
			if (cfg.fileEnabled != null)
				current.fileEnabled = cfg.fileEnabled;
			if (cfg.logPath != null)
				current.logPath = cfg.logPath;
			if (cfg.serverEnabled != null)
				current.serverEnabled = cfg.serverEnabled;
			if (cfg.rateLimit != null)
			{
				current.rateLimit = cfg.rateLimit;
			}
			if (cfg.mask != null)
				current.mask = cfg.mask;
		}
	}

	@Override
	public final void flush()
	{
		// Runs the pipeline's start, which flushes stdout and stderr.
		synchronized (lock)
		{
			logPipeline.start();
		}
	}
}
