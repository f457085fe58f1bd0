package app.text.xml;

import app.net.Factory;
import app.net.UdpFactory;
import app.net.ValueTable;
import app.net.WorkerThreadContext;
import app.buffer.Appender;
import app.text.xml.XmlNode;

/**
 * platform-dependent services: clock, thread dumps, stack traces,
 * memory statistics and transport factories.
 * 
 */
public abstract class RuntimeProbe {

	/**
	 * @param t
	 * @return a stack dump of the thread, or null when not supported.
	 */
	public String threadDump(Thread t) {
		// Defaults: features a platform lacks return null here. Callers must handle null from
		// threadDump, contextFor, memoryStats and reporter.
		return null;
	}

	public String clockName(){
		return "System.currentTimeMillis()";
	}
	/**
	 * @param in
	 * @param offset
	 * @return
	 */
	public UdpFactory contextFor(XmlNode in,int offset) {
		return null;
	}
	/**
	 * the current time in milliseconds.
	 * @return
	 */
	public long currentTime() {
		// Wall-clock time by default. Subclasses may return time since their own origin instead.
		return System.currentTimeMillis();
	}

	/**
	 * @return memory and garbage collector statistics, or null when not available.
	 */
	public ValueTable memoryStats() {
		return null;
	}
	public Factory reporter() {
		return null;
	}

	public String timestampString() {
		// By default this returns the worker pool description, not a time. Subclasses override it.
		return  WorkerThreadContext.describePool();
	}

	public abstract void writeStackTrace(Appender bwapp, Throwable e);

}
