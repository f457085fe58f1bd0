package app.text.xml;

/**
 * probe used on android: a clock based on System.nanoTime, and no dump of all threads.
 *
 */
public final class e extends BasicProbe {


	private static String formatElements(StackTraceElement[] elems) {
		StringBuffer out = new StringBuffer(64 * elems.length);
		for (int i = 0; i < elems.length; i++) {
			out.append("\tat ").append(elems[i]).append('\n');
		}
		return out.toString();
	}

	@Override
	public final String threadDump(Thread t) {
		StackTraceElement[] stackTrace = t.getStackTrace();
		final StringBuffer sb = new StringBuffer();
		sb.append("Stacktrace for thread: ").append(t.getName()).append('(')
				.append(t.getId()).append(')')
				.append(" in state ").append(t.getState()).append(" with (Java) priority ")
				.append(t.getPriority()).append('\n');
		
		sb.append(formatElements(stackTrace));
		return sb.toString();
	}
	


	private long startNanos;
	private long lastElapsed;
	@Override
	public final String timestampString() {
		// Overrides the pool description inherited from RuntimeProbe.
		return null;
	}
	public e() {
		super();
		long st = System.nanoTime();
		// only a start value of at least 2^60 is used as the origin
		if (st<1152921504606846976l)    st = 0;
		this.startNanos= st;
	}

	@Override
	public final long currentTime() {
		// The elapsed nanoseconds are stored for clockName. With an origin of 0, a nanoTime of
		// 5,000,000,000 returns 5000 ms.
		lastElapsed=System.nanoTime()-startNanos;
		return lastElapsed/1000000;
	}
	@Override
	public final String clockName() {
		return "System.nanoTime(last="+lastElapsed+",now="+(System.nanoTime()-startNanos)+")";
	}
}
