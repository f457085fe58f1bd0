package app.buffer;

import app.net.RunnableTask;
import app.net.WaitableMonitor;

/**
 * Auto-resetting latch: each signal lets one await return. run() signals.
 */
public final class SignalLatch extends WaitableMonitor implements RunnableTask {

    @Override
    public final void run() {
        this.signal();
    }

    /**
     * Signals that the event associated with this latch has occurred.
     */
    public final synchronized void signal() {
        this.signaled = true;
        // notify wakes a single waiter, and await clears the flag, so one signal releases at most
        // one waiter.
        this.notify();
    }

    public SignalLatch(byte marker) {
        this();
    }

    /**
     * Blocks until the latch is signaled, then resets it. This method returns immediately
     * if the latch has previously been signaled.
     */
    public final synchronized void await() {
        // The loop rechecks the flag after every wakeup, including spurious ones.
        while (!this.signaled) {
            this.waitFor2(0L);
        }
        this.signaled = false;
    }

    private SignalLatch() {
    }

    private boolean signaled = false;
}
