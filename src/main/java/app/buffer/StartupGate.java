package app.buffer;

import app.net.RunnableQueue;

/**
 * The gate that engine start tasks pass: they wait in pending until the gate is opened, in the
 * order they came, and run at once after that.
 */
public final class StartupGate implements Runnable {
    public boolean started;
    public RunnableQueue pending = new RunnableQueue();

    /** Opens the gate and runs the tasks that wait behind it */
    @Override
    public void run() {
        RunnableQueue waiting;
        synchronized (this) {
            started = true;
            waiting = pending;
        }
        if (waiting != null)
            waiting.run();
        synchronized (this) {
            pending = null;
        }
    }
}
