/*
 * Turns a signed time count into a short text for people. Both public formatters first call
 * appendDuration, which either writes a full date for values outside its range and returns -1, or
 * writes a leading minus sign and returns the magnitude. They then build an IsoDateTime from that
 * magnitude and choose a pattern from whichever of its fields are nonzero.
 */
package app.buffer;

/**
 * Time intervals for display to humans
 *
 */
public final class DurationFormat {
    /** Times out of this range are written as a date instead; returns -1 for them, else the absolute value */
    private static long appendDuration(Appender out, long time) {
        // The negative and positive limits differ by one. Long.MIN_VALUE falls outside them, so
        // the negation below can never overflow.
        if (time < 0 ? time < -9130600743261175808L : time > 9130600743261175807L) {
            new IsoDateTime(time).appendPattern(out, "yyyy-MM-dd HH:mm:ss z");
            return -1;
        }
        if (time < 0) {
            out.appendChar('-');
            time = -time;
        }

        return time;
    }

    /** Make a short duration string */
    public static String formatCompact(long time) {
        Appender out = new TextBuilder(20);
        time = appendDuration(out, time);

        // A result of -1 means a date has already been written, so the output is left as it is. A
        // result of 0 gets the literal "0 s".
        if (time <= 0) {
            out = (time == 0 ? out.appendNullable("0 s") : out);
        } else {
            IsoDateTime idt = new IsoDateTime(time);
            // The largest nonzero unit picks the pattern. For example, zero days and zero hours
            // with nonzero minutes gives "m'm' s.SSS's'". Values under ten seconds are shown in
            // milliseconds.
            idt.appendPattern(out, idt.epochDay != 0 ? "D'd' HH:mm:ss.SSS"
                    : idt.hour != 0 ? "H:mm:ss.SSS"
                    : idt.minute != 0 ? "m'm' s.SSS's'"
                    : idt.second == 0 ? "S 'ms'"
                    : idt.second < 10 ? "sSSS 'ms'"
                    : "s.SSS 's'");
        }

        return out.toString();
    }

    /** Make the longest duration string for a time */
    public static String formatFull(long time) {
        Appender out = new TextBuilder(20);
        time = appendDuration(out, time);

        if (time <= 0) {
            out = (time == 0 ? out.appendNullable("0 s") : out);
        } else {
            IsoDateTime idt = new IsoDateTime(time);
            // The outer test picks days, hours, minutes or seconds as the leading unit, and the
            // inner test drops trailing zero fields. For example, days with zero millis and
            // seconds but nonzero minutes uses "D'd' HH:mm".
            idt.appendPattern(out, idt.epochDay != 0
                    ? idt.millis != 0 ? "D'd' HH:mm:ss.SSS"
                    : idt.second != 0 ? "D'd' HH:mm:ss"
                    : idt.minute != 0 ? "D'd' HH:mm"
                    : idt.hour != 0 ? "D'd' H'h'" : "D 'd'"
                    : idt.hour != 0
                    ? idt.millis != 0 ? "H:mm:ss.SSS"
                    : idt.second != 0 ? "H:mm:ss"
                    : idt.minute != 0 ? "H:mm" : "H 'h'"
                    : idt.minute != 0
                    ? idt.millis != 0 ? "m'm' s.SSS's'"
                    : idt.second != 0 ? "m'm' s's'" : "m 'm'"
                    : idt.millis != 0
                    ? idt.second == 0 ? "S 'ms'"
                    : idt.second < 10 ? "sSSS 'ms'" : "s.SSS 's'" : "s 's'");
        }

        return out.toString();
    }
}
