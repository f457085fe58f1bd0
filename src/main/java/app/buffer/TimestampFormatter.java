package app.buffer;

public final class TimestampFormatter {

    /**
     * Returns a formatted date and time for a millisecond count.
     * 
     * @param time a time in millisecond since the epoch
     * @return the date and time (including milliseconds) as yyyy-MM-dd HH:mm:ss.SSS
     */
    public static final String formatTimestamp(final long time) {
        // The 23-character result fits in 32. The time is always UTC because tzOffset is always
        // zero.
        final TextBuilder buffer = new TextBuilder(32);
        new IsoDateTime(time).appendPattern(buffer, "yyyy-MM-dd HH:mm:ss.SSS");
        return buffer.toString();
    }
}
