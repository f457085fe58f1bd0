/*
 * Collects Runnables posted before an event and runs them when drain or run is called. The
 * constructor makes a one-shot listener. After the first drain, pending is set to null to mark it
 * fired, and from then on post runs each task at once instead of queuing it.
 */
package app.buffer;

import app.util.collect.HashArraySet;
import app.util.collect.ObjectCollection;
import app.util.collect.RingList;
import app.util.collect.SizedIterator;

/** Invoke Runnables by events */
public final class RunnableListener implements Runnable {
    public HashArraySet pending = new HashArraySet(4);
    public final boolean once;

    public final String toString() {
        return (pending == null
                ? "Listener(" + super.toString() + "," + once + ",fired)"
                : "Listener(" + super.toString() + "," + once + "," + pending.size + ")");
    }

    /** This listener will fire only one time */
    public RunnableListener() {
        once = true;
    }

    /** Invoke pending tasks if there are any */
    public final void drain() {
        if (pending == null)
            return;

        // Even with nothing queued, a one-shot listener is marked fired here.
        if (pending.isEmpty()) {
            if (once)
                pending = null;
        } else if (pending.size == 1) {
            Runnable task = (Runnable)pending.first();
            // Pending is cleared before the task runs, so a task that posts again during its run
            // executes immediately.
            if (once)
                pending = null;

            task.run();
        } else {
            ObjectCollection collection;
            // A repeating listener iterates over a copy and leaves pending in place, so tasks
            // added during the run do not alter this pass.
            if (once) {
                collection = pending;
                pending = null;
            } else
                collection = new RingList(pending.values());

            SizedIterator iter = collection.iterator();
            while (iter.hasNext())
                ((Runnable)iter.next()).run();
        }
    }

    /** Interface Runnable */
    public final void run() {
        drain();
    }

    /** Add a Runnable to be executed when the event happens */
    public final void post(Runnable task) {
        if (once && pending == null)
            task.run();
        else
            pending.add(task);
    }
}
