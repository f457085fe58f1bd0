package app.buffer;

import app.util.collect.RingList;

/**
 * Tasks queued by level; a component's worker takes one at a time from the lowest non-empty
 * level, when nothing else is ready. size counts the tasks in all levels.
 */
public final class DelayQueue {
    public final RingList[] queues = new RingList[5];
    public int size;

    public DelayQueue() {
        for (int level = 0; level < queues.length; level++)
            queues[level] = new RingList(4, (byte) 0);
    }

    public final void schedule(int level, Runnable task) {
        queues[level].add(task);
        size++;
    }

    public final boolean isEmpty() {
        return size == 0;
    }
}
