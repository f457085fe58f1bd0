/*
 * A RuntimeProbe that reads the JVM management beans. It supplies memory statistics through
 * JdkStats, a dump of all threads, single-thread stack dumps, and a millisecond clock based on
 * System.nanoTime. The static block decides once per class load whether the memory bean is usable,
 * and only then collects the collector beans. JdkStats reads these static fields directly.
 */
package app.text.xml;

import app.net.Log;
import app.net.ValueTable;

import java.lang.management.GarbageCollectorMXBean;
import java.lang.management.ManagementFactory;
import java.lang.management.MemoryMXBean;
import java.lang.management.ThreadInfo;
import java.lang.management.ThreadMXBean;
import java.util.List;

public class f extends BasicProbe {


	static final MemoryMXBean memoryBean;
	static GarbageCollectorMXBean[] gcBeans;
	private long startNanos;
	private long lastElapsedNanos;

	static {
		// A bean that throws UnsupportedOperationException on non-heap usage is treated as absent,
		// so memoryStats then returns null.
		MemoryMXBean mxBean = ManagementFactory.getMemoryMXBean();
		if (mxBean == null) {
			Log.logMessage("Could not load memorymxbean",5, "JDK15");
		} 
		else { try {
			mxBean.getNonHeapMemoryUsage();
		} catch (UnsupportedOperationException e) {
			Log.logMessage("memorymxbean threw UnsupportedOperationException. It is disabled.", 5, "JDK15");
			mxBean = null;
		}
		}
		memoryBean = mxBean;
		List<GarbageCollectorMXBean> gc;
		// Collector beans are read only when a memory bean is usable; otherwise gcBeans is an
		// empty array, never null.
		if (memoryBean != null)			gc = ManagementFactory.getGarbageCollectorMXBeans();
		else {
			gc = null;
		}
		if (gc == null) {
			gcBeans = new GarbageCollectorMXBean[0];
		} else {
			gcBeans = new GarbageCollectorMXBean[gc.size()];
			gc.toArray(gcBeans);
		}
	}
	public f() {
		super();
		long st = System.nanoTime();
		// only a start value of at least 2^60 is used as the origin
		if (st<1152921504606846976l)    st = 0;
		this.startNanos= st;
	}
	/**
	 * null when the memory bean is not available.
	 */
	@Override
	public final ValueTable memoryStats() {
		return (memoryBean == null ? null : new JdkStats());
	}
	@Override
	public final String timestampString() {
		ThreadMXBean beanio = ManagementFactory.getThreadMXBean();
		// Returns a dump of every live thread rather than a timestamp. Integer.MAX_VALUE asks for
		// complete stacks. Entries are null for threads that ended after their ids were taken, and
		// those are skipped.
		ThreadInfo[] allThreads = beanio.getThreadInfo(beanio.getAllThreadIds(), Integer.MAX_VALUE);
		StringBuffer sb = new StringBuffer();
		for (int m1 = 0; m1 < allThreads.length; m1++)			if (allThreads[m1]!=null) {
			ThreadInfo inf = allThreads[m1];			
			StringBuffer tsb = new StringBuffer();
			tsb.append("Thread: ").append(inf.getThreadName()).append('(')
			.append(inf.getThreadId()).append(")\n");
			// The lock name and owner are printed even when the thread waits on nothing, and then
			// show as null and -1.
			tsb.append(" Waiting for: ").append(inf.getLockName()).append(" owned by ").append(inf.getLockOwnerName())
				.append('(').append(inf.getLockOwnerId()).append(")\n");
			tsb.append(" State: ").append(inf.getThreadState()).append('\n');
			
			tsb.append(" Stacktrace:\n")
				.append(formatElements(inf.getStackTrace())).append('\n');	
			sb.append(tsb.toString());
		}
		return sb.toString();
	}
	@Override
	public final String threadDump(Thread t) {
		StackTraceElement[] stackTrace = t.getStackTrace();
		final StringBuffer sb = new StringBuffer();
		sb.append("Stacktrace for thread: ").append(t.getName())
			.append('(').append(t.getId()).append(')')
				.append(" in state ").append(t.getState())
					.append(" with (Java) priority ")
						.append(t.getPriority()).append('\n')
		;
		sb.append(formatElements(stackTrace));
		return sb.toString();
	}
	@Override
	public final long currentTime() {
		// With a start of 0, a nanoTime of 5,000,000,000 gives 5000 ms. The elapsed nanos are kept
		// for clockName.
		lastElapsedNanos=System.nanoTime()-startNanos;
		return lastElapsedNanos/1000000;
	}
	private static String formatElements(StackTraceElement[] elems) {
		StringBuffer out = new StringBuffer(64 * elems.length);
		for (int i = 0; i < elems.length; i++) {
			out.append("\tat ").append(elems[i]).append('\n');
		}
		return out.toString();
	}
	@Override
	public final String clockName() {
		// Shows the nanos from the last currentTime call beside the nanos elapsed now.
		return "System.nanoTime(last="+lastElapsedNanos+",now="+(System.nanoTime()-startNanos)+")";
	}

}
