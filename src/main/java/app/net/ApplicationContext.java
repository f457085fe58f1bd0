/*
 * Abstract source of the runtime's shared services, with its timestamp read from the system clock.
 */
package app.net;

import app.buffer.ValueMarker;
import app.text.xml.XmlNode;

public abstract class ApplicationContext implements ValueMarker, TimeSource
{
	public abstract XmlNode getLogConfig();

	public abstract SyncComponent getRootNode();

	public abstract Buffer2 getScheduler();

	public abstract ServiceLocator getLimits();

	public abstract SocketSystem getDispatcher();

	/**
	 * Final, so every context reports time straight from SystemClock.
	 */
	@Override
	public final long getTimestamp()
	{
		return SystemClock.currentTime();
	}

	public abstract ChannelFactory getTransport();
}
