package app.stream;

/**
 * Registered by CloseSystemRunnable: logs once the system has closed.
 */
public final class LogShutdownTask implements Runnable {

    final CloseSystemRunnable owner;

    public final void run() {
        StreamSystem.log("System object closed", 0xf, "oswrap");
    }

    LogShutdownTask(CloseSystemRunnable owner) {
        this.owner = owner;
    }
}
