/*
 * Pins the text forms of instants and durations: instants print in UTC from epoch milliseconds,
 * and durations print from signed millisecond counts.
 */
package app.buffer;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class TimeFormatTest {

    @Test
    public void datesPrintInIsoFormInUtc() {
        assertEquals("1970-01-01", new IsoDateTime(0).toString());
        assertEquals("2009-02-13T23:31:30.123", new IsoDateTime(1234567890123L).toString());
        // -1 ms is the last millisecond before the epoch, so negative instants count backwards
        // rather than failing.
        assertEquals("1969-12-31T23:59:59.999", new IsoDateTime(-1).toString());
        assertEquals("2000-02-29 00:00 +0000", new CalendarDate(951782400000L).toString());
        assertEquals("2009-02-13 23:31:30.123", TimestampFormatter.formatTimestamp(1234567890123L));
    }

    @Test
    public void durationsPrintByTheirLargestUnit() {
        // 3723004 ms is 1 h 2 min 3 s 4 ms, which prints as 1:02:03.004.
        assertEquals("1:02:03.004", DurationFormat.formatCompact(3723004L));
        // 90061000 ms is one day plus 1 h 1 min 1 s.
        assertEquals("1d 01:01:01", DurationFormat.formatFull(90061000L));
        assertEquals("2 m", DurationFormat.formatFull(120000L));
        assertEquals("-1500 ms", DurationFormat.formatCompact(-1500L));
        assertEquals("0 s", DurationFormat.formatCompact(0L));
    }
}
