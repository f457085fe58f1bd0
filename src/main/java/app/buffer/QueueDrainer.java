package app.buffer;

import app.net.Assert;
import app.util.collect.HashArraySet;
import app.util.collect.HashArraySetLocation;

import java.util.NoSuchElementException;

/**
 * Moves the first cached task into the queue when the queue has room.
 */
public final class QueueDrainer implements Runnable {

    QueueDrainer(final SessionState owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        // Moves at most one task per run, and only while the queue is below the owner's limit and
        // the cache is non-empty.
        if ((this.owner.queue.map.size < this.owner.limit) && (!this.owner.cache.isEmpty())) {
            final HashArraySet cache = this.owner.cache;
            if (cache.head == null) {
                throw new NoSuchElementException();
            }
            final HashArraySetLocation first = cache.head;
            // The first entry must still be indexed under its own key before it is removed.
            if (first != (HashArraySetLocation) cache.backing.get(first.value)) {
                Assert.fail("acme.j.util.HashArraySet.java(HashArraySet.java:364)");
            }
            final QueuedTask entry = (QueuedTask) cache.removeLocation((HashArraySetLocation) cache.backing.remove(first.value));
            this.owner.queue.add(entry);
            // After the move, the task's callback is posted to the owning component, then the
            // drainer posts itself for the next task.
            this.owner.owner.scheduleMT(entry.callback);
            this.owner.owner.scheduleMT(this.owner.callback);
        }
    }

    final SessionState owner;
}
