/*
 * Routes all static logging calls to one SimpleLogInstance created when the class loads.
 * logMessage passes no detail text, and log converts a non-null label with toString. logError
 * writes to standard error instead when no logger is set.
 */
package app.net;

/**
 * Static access point to the system's log sink.
 */
public final class Log {

    private static final LogSink logger = new SimpleLogInstance();

	public static void log(Object id, Object label, int level, String statusCode) {
		logger.log(id, label == null ? null : label.toString(), level, statusCode);
	}

	public static void flush() {
		logger.flush();
	}

	public static void logMessage(Object info, int category, String eventType) {
		logger.log(info, null, category, eventType);
	}

	public static void start(ApplicationContext arg) {
		logger.start(arg);
	}

	public static void logError(Object info, String detail, String status) {
		if (logger != null) {
			logger.log(info, detail, 5, status);
		} else {

			System.err.println("ERROR during init: " + detail);
			System.err.println(info);
		}
	}

	public static void logRaw(String id, String info, String tag) {
		logger.log(id, info, 5 | 512, tag);
	}

	public static void configure(LogConfig cfg) {
		logger.configure(cfg);
	}
}
