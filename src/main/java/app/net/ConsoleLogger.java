/*
 * Formats log descriptors and prints them to the console. attach filters by level, then, under one
 * lock, clears the shared buffer, lets the sink and the decorator fill it, and prints the text to
 * stdout or stderr. start only flushes both streams.
 */
package app.net;

import app.buffer.TextBuilder;
import app.buffer.ValueParser;

public final class ConsoleLogger implements Connectable
{
	private final WaitableMonitor lock = WaitableMonitor.create(this);
	private final TextBuilder buffer = new TextBuilder();
	private Decorator formatter = Decorator.DEFAULT;
	private final ConnectHandler sink;
	private boolean headerWritten;

	private final boolean stdoutDisabled;

	private final int maxLevel;

	public ConsoleLogger(ConnectHandler sink)
	{
		this.sink = sink;
		headerWritten = !Decorator.INDEX_OF_BROKEN;
		stdoutDisabled = ValueParser.getBoolean(null, "nostdout", false);
		maxLevel = ValueParser.getInt(null, "maxloglevel", 100);
	}

	@Override
	public final void attach(Descriptor descriptor)
	{
		int emit = 1;
		// The low seven bits of length() hold the level; with the default maxloglevel of 100, a
		// level of 101 to 127 is dropped before any locking.
		if ((descriptor.length() & 0x7f) <= maxLevel)
		{
			synchronized (lock)
			{
				if (!headerWritten)
				{
					headerWritten = true;
				}
				buffer.clear();
				sink.handle(formatter, buffer, descriptor);
				formatter.decorate(buffer);
				// An empty result prints nothing at all, not even the newline.
				if (buffer.length == 0)
					emit = 0;
				else
					buffer.append('\n');
				if (emit != 0)
				{
					// Levels above 5 without bit 0x400 go to stdout unless nostdout is set; 3 or
					// 0x405 go to stderr, with stdout flushed first so earlier lines stay in
					// order.
					if ((descriptor.length() & 0x7f) > 5
							&& (descriptor.length() & 0x400) != 1024)
					{
						if (!stdoutDisabled)
							System.out.print(buffer.toString());
					}
					else
					{
						System.out.flush();
						System.err.print(buffer.toString());
						System.err.flush();
					}
				}
			}
		}
	}

	@Override
	public final void start()
	{
		System.out.flush();
		System.err.flush();
	}
}
