package app.buffer;

/**
 * An immutable date-time in ISO-format. This can be used for basic operations without
 * scaling with the size of the calendar.
 */
public final class IsoDateTime extends CalendarDate {

    /**
     * Parses a millisecond count into a local date ignoring leap-seconds.
     * 
     * @param epochMillis a millisecond count from 1970-01-01T00:00:00.000-00:00
     */
    public IsoDateTime(final long epochMillis) {
        super(epochMillis);
    }

    /**
     * Returns the pattern used by {@link #toString()}.
     * 
     * @return a format-pattern for an ISO date & time
     */
    @Override
    protected final String defaultPattern() {
        // Uses the shortest ISO form, with no zone. Exact midnight prints only the date, so the
        // Epoch gives 1970-01-01. 'T' is a quoted literal. This pattern also drives toString and
        // transform.
        String pattern;
        if (this.millis != 0) {
            pattern = "yyyy-MM-dd'T'HH:mm:ss.SSS";
        } else if (this.second != 0) {
            pattern = "yyyy-MM-dd'T'HH:mm:ss";
        } else if ((this.minute == 0) && (this.hour == 0)) {
            pattern = "yyyy-MM-dd";
        } else {
            pattern = "yyyy-MM-dd'T'HH:mm";
        }
        return pattern;
    }
}
