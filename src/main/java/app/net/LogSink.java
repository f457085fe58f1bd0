package app.net;

/**
 * Destination for log messages that can also be configured and flushed.
 */
public interface LogSink
{
	void flush();

	void configure(LogConfig config);

	void start(ApplicationContext context);

	/**
	 * Logs a message from the given source with the given category and level.
	 */
	void log(Object source, String category, int level, String message);

}
