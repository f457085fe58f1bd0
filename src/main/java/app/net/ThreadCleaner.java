package app.net;

/**
 * Ends the program after a fatal error, once the log has been flushed: on Android, the app's
 * process.
 */
public final class ThreadCleaner {
    public static void cleanup() {
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
