/*
 * Reports the current time shifted by a random offset that is fixed per instance.
 */
package app.net;

import app.buffer.BigIntegers;

public final class OffsetTimeSource implements TimeSource {
    public final long offset;

    @Override
    public final long getTimestamp() {
        return SystemClock.currentTime() + this.offset;
    }

    public OffsetTimeSource() {
        // The mask keeps the low 58 bits, so the offset is never negative.
        this(BigIntegers.nextRandomLong() & 288230376151711743L);
    }

    private OffsetTimeSource(long offset) {
        this.offset = offset;
    }
}
