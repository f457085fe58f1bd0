package app.net;

/**
 * Helper class for assertions. A failed assertion is logged.
 */
public final class Assert
{
    /**
     * Logs an assertion failure when the condition is false.
     * @param fail the asserted condition; when false, logMessage is logged
     */
	public static void assertTrue(boolean fail, String logMessage)
	{
		// Only logs, so execution continues after a failed check, unlike fail, which throws.
		if (!fail)
			Log.logError((Object) logMessage, "Assertion failed", "assert");
	}

	/**
	 * Logs an assertion failure and throws it.
	 */
	public static void fail(String logError)
	{
		ProtocolException error = new ProtocolException(logError);
		Log.logError(error, "Assertion failed", "assert");
		throw error;
	}

	/**
	 * Throws NPE when argument is null.
	 */
	public static void requireNonNull(Object obj)
	{
		if (obj == null)
			throw new NullPointerException();
	}
}
