package app.buffer;

import app.net.WaitableMonitor;

/**
 * Provides IDs from a synchronized counter.
 */
public final class IdCounter extends WaitableMonitor {

    /**
     * Issues the next identifier.
     * 
     * @return an ID
     */
    public final synchronized int next() {
        // Pre-increment under the lock: the first ID is 1, and callers never share a value until
        // count wraps past Integer.MAX_VALUE.
        return ++this.count;
    }

    @Override
    public final String toString() {
        return String.valueOf(this.count);
    }

    private int count = 0;
}
