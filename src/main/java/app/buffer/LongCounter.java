package app.buffer;

import app.net.WaitableMonitor;

/**
 * Provides long IDs from a synchronized counter.
 */
public final class LongCounter extends WaitableMonitor {

    /**
     * Issues the next identifier.
     * 
     * @return an ID
     */
    public final long next() {
        // Same scheme as IdCounter but with a long: the first ID is 1, and each caller gets a
        // distinct value.
        synchronized (this) {
            return ++this.count;
        }
    }

    private long count = 0L;

    @Override
    public final String toString() {
        return String.valueOf(this.count);
    }
}
