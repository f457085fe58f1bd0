/*
 * Base for parsed time information, holding a live flag, a wall-clock value and a position offset.
 * toString shows the kind and the clock as an ISO date-time.
 */
package app.stream;

import app.buffer.IsoDateTime;

public class TimeInfo {

    public final long offset;
    public final boolean live;
    public final long clock;

    protected TimeInfo(boolean live, long clock, long offset) {
        this.live = live;
        this.clock = clock;
        this.offset = offset;
    }

    public final String toString() {
        return new StringBuilder("TimeInfo: ").append(this.live ? "Live" : "Ond").append(", clock: ").append(new IsoDateTime(this.clock)).toString();
    }
}
