/*
 * Lifecycle task that keeps a lazily built map from markers to ConnectionTasks. On shutdown it
 * unregisters all of them before the parent's shutdown runs.
 */
package app.net;

import app.util.collect.HashMapEntry;
import app.util.collect.ObjectHashMap;
import java.util.NoSuchElementException;

public abstract class HandlerHolder extends LifecycleTask {

    private ObjectHashMap handlers;

    @Override
    protected final void onShutdown() {
        // The map is detached before any unregister runs. If an unregister makes getOrCreate build
        // a new map, the loop handles those tasks too, so shutdown always ends with handlers null.
        while (this.handlers != null) {
            if (this.handlers.size == 1) {
                HashMapEntry entry = this.handlers.flush();
                if (entry == null) { throw new NoSuchElementException(); }

                ConnectionTask task = (ConnectionTask) entry.value;
                this.handlers = null;
                task.unregister();
            } else {
                ConnectionTask[] workingSet = new ConnectionTask[this.handlers.size];
                this.handlers.copyValues(workingSet);
                this.handlers = null;

                for (int i = 0; i < workingSet.length; ++i) {
                    ConnectionTask connectionTask = workingSet[i];
                    connectionTask.unregister();
                }
            }
        }

        super.onShutdown();
    }

    static ObjectHashMap getHandlers(HandlerHolder holder) {
        return holder.handlers;
    }

    /**
     * A hit returns the stored task. A miss builds a new one but does not put it into the map
     * here.
     */
    final ConnectionTask getOrCreate(EssentialMarker marker) {
        ConnectionTask handler;
        if (this.handlers == null) {
            this.handlers = new ObjectHashMap(4, (byte) 0);
        } else {
            handler = (ConnectionTask) this.handlers.get(marker);
            if (handler != null) { return handler; }
        }

        handler = new ConnectionTask(this, marker);
        return handler;
    }

    public HandlerHolder(SyncComponent owner) {
        super(owner);
    }
}
