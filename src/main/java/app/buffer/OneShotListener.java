package app.buffer;

import app.net.RunnableTask;
import app.net.WaitableMonitor;
import app.util.collect.ObjectHashSet;
import app.util.collect.RingList;

/**
 * Runs the registered listeners when fired.
 */
public final class OneShotListener extends WaitableMonitor implements RunnableTask {

    /** Strongly referenced registered listeners. */
    public ObjectHashSet listeners = new ObjectHashSet(4);

    /** If <code>true</code> the listeners will only be called once then cleared. */
    public final boolean fireOnce;

    /**
     * Fires the target event.
     */
    @Override
    public final void run() {

        // Fast-copy the listeners.
        RingList localCopy;
        // The lock is held only to snapshot the listeners, so callbacks never run while holding
        // this monitor.
        synchronized (this) {

            // Already fired and cleared.
            if (this.listeners == null) {
                // null means an earlier fireOnce run cleared the listeners, so later runs do
                // nothing.
                return;
            }

            // Copy the list now, before the listeners may be cleared below.
            localCopy = new RingList(this.listeners.values());

            // Release and prevent future events.
            if (this.fireOnce) {
                this.listeners = null;
            }
        }

        // Call the callbacks.
        final int total = localCopy.size;
        // Because the loop iterates the snapshot, listeners added or removed during callbacks take
        // effect on the next run.
        for (int i = 0; i < total; i++) {
            Runnable next = (Runnable) localCopy.get(i);
            // Entries must be Runnable. An exception from one listener stops the rest of this
            // pass.
            next.run();
        }
    }

    @Override
    public final String toString() {
        synchronized (this) {
            if (this.listeners == null) {
                return "Listener(" + super.toString() + "," + this.fireOnce + ",fired)";
            } else {
                return "Listener(" + super.toString() + "," + this.fireOnce + "," + this.listeners.map.size + ")";
            }
        }
    }

    /**
     * Both constructors leave fireOnce false.
     */
    private OneShotListener() {
        this.fireOnce = false;
    }

    /**
     * Constructs a notifier whose listeners stay registered after firing.
     */
    public OneShotListener(byte mutable) {
        this();
    }
}
