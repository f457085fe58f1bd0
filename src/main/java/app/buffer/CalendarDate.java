/*
 * Converts a millisecond count from the Epoch into UTC calendar fields once, in the constructor,
 * and formats them on demand through a small pattern language. The constructor splits the count
 * into whole days and a time-of-day remainder. It then walks 400-year, century, four-year and
 * single-year cycles to find the year, and a leap-year month table to find month and day.
 * appendPattern reads the fields in runs of repeated pattern letters; transform and toString both
 * feed it the pattern from defaultPattern, which subclasses may override. Counts beyond fixed
 * bounds are pinned to the extreme int years and printed as a signed INFINITY with a distance.
 */
package app.buffer;

import app.net.Assert;
import app.util.collect.ObjectHashMap;

/**
 * An immutable date. This can be used for basic operations without scaling with the
 * size of the calendar.
 */
public class CalendarDate implements Transformer {

    /** Day names, starting with the weekday of the Epoch. */
    public static final String[] DAY_NAMES = { "Thursday", "Friday", "Saturday", "Sunday",
            "Monday", "Tuesday", "Wednesday" };

    /**
     * Maps time zone offsets to their names and names back to their offsets.
     */
    public static final ObjectHashMap TZ_CACHE = new ObjectHashMap(25, (byte) 0);

    /**
     * Index 0 is a placeholder, so the one-based month indexes the array directly; a run of three
     * M letters takes the first three characters, e.g. month 9 gives Sep.
     */
    public static final String[] MONTH_NAMES = { "M00", "January", "February", "March", "April", "May",
            "June", "July", "August", "September", "October", "November", "December" };

    static {
        // Register default (un-zoned) clocks; these take precedence
        CalendarDate.registerZone(0, "UTC");
        // UTC is registered first, so offset 0 maps back to UTC; GMT still maps to offset 0 as a
        // name.
        CalendarDate.registerZone(0, "GMT");
        // Register Central European time zones
        CalendarDate.registerZone(1, "CET");
        CalendarDate.registerZone(2, "CEST");
        // Register North American time zones
        CalendarDate.registerZone(-4, "AST");
        CalendarDate.registerZone(-3, "ADT");
        CalendarDate.registerZone(-5, "EST");
        CalendarDate.registerZone(-4, "EDT");
        CalendarDate.registerZone(-6, "CST");
        CalendarDate.registerZone(-5, "CDT");
        CalendarDate.registerZone(-7, "MST");
        CalendarDate.registerZone(-6, "MDT");
        CalendarDate.registerZone(-8, "PST");
        CalendarDate.registerZone(-7, "PDT");
        // Register Hawaii
        CalendarDate.registerZone(-10, "HST");
    }

    /**
     * Parses a millisecond count into a local date ignoring leap-seconds.
     * 
     * @param epochMillis a millisecond count from 1970-01-01T00:00:00.000-00:00
     */
    public CalendarDate(final long epochMillis) {
        this.epochMillis = epochMillis;
        int delta;
        // Counts beyond these bounds skip the calendar walk: the date is pinned to the last or
        // first day of the extreme int year, and only the distance to Long.MAX_VALUE or
        // Long.MIN_VALUE is kept, as days plus a time of day.
        if ((epochMillis > 9130600743261175807L) || (epochMillis < -9130600743261175808L)) {
            // Out of range: pin the date to the nearest end.
            this.tzOffset = 0;
            long remaining;
            if (epochMillis > 0L) {
                // remaining is the non-negative distance to the nearest long limit; appendPattern
                // prints it after INFINITY.
                remaining = Long.MAX_VALUE - epochMillis;
                this.year = Integer.MAX_VALUE;
                this.month = 12;
                this.day = 31;
            } else {
                remaining = epochMillis - Long.MIN_VALUE;
                this.year = Integer.MIN_VALUE;
                this.month = 1;
                this.day = 1;
            }

            // Count whole days only for a distance of at least three days.
            if (remaining >= 259200000) {
                this.epochDay = (int) (remaining / 86400000L);
                delta = (int) (remaining % 86400000L);
            } else {
                // Below three days (259200000 ms) the whole distance stays in delta and epochDay
                // stays 0, so hour can reach 71; for example 90061001 ms splits into 25:01:01.001.
                this.epochDay = 0;
                delta = (int) remaining;
            }

        } else {
            // Process time-offset.
            this.tzOffset = 0;
            // The offset is fixed at zero, so time equals epochMillis and every field is in UTC.
            final int adjusted = 0;
            long time = epochMillis + adjusted;

            // Determine the date.
            long dayCount = time / 86400000L;
            // Division truncates toward zero, so a negative time leaves a negative remainder,
            // which one borrowed day fixes. Example: -1 ms gives dayCount 0 and delta -1, then
            // delta 86399999 and day -1, i.e. 1969-12-31 23:59:59.999.
            delta = (int) (time - dayCount * 86400000L);
            while (delta < 0) {
                delta += 86400000;
                dayCount--;
            }
            this.epochDay = (int) dayCount;

            // Determine the year.
            dayCount += 719162; // Move the epoch to 0001-01-01.
            // yearCount counts whole 146097-day 400-year cycles; a negative remainder borrows one
            // cycle, so scanCount lies in 0..146096.
            int yearCount = (int) (dayCount / 146097);
            int scanCount = (int) dayCount - yearCount * 146097;
            if (scanCount < 0) {
                scanCount += 146097;
                yearCount--;
            }
            // centuryCount, and later decadeCount, is the one-based year inside the current
            // 400-year cycle. Each full 36524-day century adds 100, at most three times, because
            // the fourth century holds the extra leap day.
            int centuryCount = 1;
            if (scanCount >= 36524) {
                scanCount -= 36524;
                centuryCount += 100;
            }
            if (scanCount >= 36524) {
                scanCount -= 36524;
                centuryCount += 100;
            }
            if (scanCount >= 36524) {
                scanCount -= 36524;
                centuryCount += 100;
            }
            // Each 1461-day group is four years with one leap day and adds four years. Up to three
            // 365-day years follow, leaving scanCount as the zero-based day of the year, at most
            // 365 on a leap year's last day.
            int quarterCenturyCount = scanCount / 1461;
            scanCount -= quarterCenturyCount * 1461;
            int decadeCount = centuryCount + quarterCenturyCount * 4;
            if (scanCount >= 365) {
                scanCount -= 365;
                decadeCount++;
            }
            if (scanCount >= 365) {
                scanCount -= 365;
                decadeCount++;
            }
            if (scanCount >= 365) {
                scanCount -= 365;
                decadeCount++;
            }
            // Worked example for epoch day 0: 719162 days give 4 cycles with 134774 left. Three
            // centuries leave 25202, seventeen groups leave 365, and one more year leaves 0, so
            // decadeCount is 370 and the year is 1600 + 370 = 1970.
            this.year = yearCount * 400 + decadeCount;

            // Determine the month. Align Feb with the leap year.
            long dayOfYear = scanCount;
            // The month table below uses leap-year day numbers. In a common year (year in cycle
            // not a multiple of four, or the 100th, 200th or 300th) days from March on shift up by
            // one. Example: 1970-03-01 has index 59, which becomes 60, then 61 one-based, giving
            // March 1.
            if (((decadeCount & 3) != 0) || (decadeCount == 100) || (decadeCount == 200) || (decadeCount == 300)) {
                if (dayOfYear >= 59) {
                    dayOfYear++;
                }
            }
            dayOfYear++; // 0 to 1 based.
            // A day number above 366 cannot match the table; it is reported through Assert.
            if (dayOfYear > 366) {
                Assert.assertTrue(false, "acme.util.date.LocalDate.java(LocalDate.java:216)");
            }
            // Binary search over the leap-year month ends 31, 60, 91, 121, 152, 182, 213, 244,
            // 274, 305 and 335; subtracting the end of the previous month leaves the one-based
            // day.
            if (dayOfYear > 182) {
                if (dayOfYear > 274) {
                    if (dayOfYear > 335) {
                        this.month = 12;
                        dayOfYear -= 335;
                    } else if (dayOfYear > 305) {
                        this.month = 11;
                        dayOfYear -= 305;
                    } else {
                        this.month = 10;
                        dayOfYear -= 274;
                    }
                } else if (dayOfYear > 244) {
                    this.month = 9;
                    dayOfYear -= 244;
                } else if (dayOfYear > 213) {
                    this.month = 8;
                    dayOfYear -= 213;
                } else {
                    this.month = 7;
                    dayOfYear -= 182;
                }
            } else if (dayOfYear > 91) {
                if (dayOfYear > 152) {
                    this.month = 6;
                    dayOfYear -= 152;
                } else if (dayOfYear > 121) {
                    this.month = 5;
                    dayOfYear -= 121;
                } else {
                    this.month = 4;
                    dayOfYear -= 91;
                }
            } else if (dayOfYear > 60) {
                this.month = 3;
                dayOfYear -= 60;
            } else if (dayOfYear > 31) {
                this.month = 2;
                dayOfYear -= 31;
            } else {
                this.month = 1;
                dayOfYear += 0;
            }
            this.day = (byte) dayOfYear;
        }

        // Split the time of day into fields.
        final int hoursCount;
        // Each unit takes the quotient and keeps the remainder; the zero checks only skip the
        // division. Example: delta 45296789 gives hour 12, minute 34, second 56 and millis 789.
        if (delta == 0) {
            hoursCount = 0;
        } else {
            hoursCount = delta / 3600000;
            delta -= hoursCount * 3600000;
        }
        this.hour = (byte) hoursCount;
        final int minCount;
        if (delta == 0) {
            minCount = 0;
        } else {
            minCount = delta / 60000;
            delta -= minCount * 60000;
        }
        this.minute = (byte) minCount;
        int secCount = 0;
        if (delta != 0) {
            secCount = delta / 1000;
            delta -= secCount * 1000;
        }
        this.second = (byte) secCount;
        this.millis = (short) delta;
        this.normalized = true;
    }

    @Override
    public final Appender transform(final Appender buffer) {
        // Appends with the same pattern toString uses, then returns the same appender it was
        // given.
        this.appendPattern(buffer, this.defaultPattern());
        return buffer;
    }

    public final void appendPattern(final Appender buffer, String pattern) {
        // True when the two highest bits of year differ, i.e. year is at least 2^30 or below
        // -2^30, which covers both pinned years; such dates print as a signed INFINITY instead of
        // the requested pattern.
        if (((this.year ^ (this.year << 1)) < 0)) {
            final char ch;
            // The sign before INFINITY follows epochMillis, and the sign before the distance is
            // the opposite, e.g. +INFINITY-25:01:01.001 for 90061001 ms below Long.MAX_VALUE.
            if (this.epochMillis < 0) {
                buffer.appendChar('-');
                ch = '+';
            } else {
                buffer.appendChar('+');
                ch = '-';
            }
            buffer.appendNullable("INFINITY");
            // Exactly at a long limit there is no distance left to print.
            if ((this.epochMillis == Long.MAX_VALUE) || (this.epochMillis == Long.MIN_VALUE)) {
                return;
            }
            // The day count is printed only when the constructor split whole days off the
            // distance.
            if (this.epochDay != 0) {
                pattern = "D'd'HH:mm:ss.SSS";
            } else {
                pattern = "HH:mm:ss.SSS";
            }
            buffer.appendChar(ch);
        }
        int length = pattern.length();
        // After each run, index points at its last character (or the closing quote).
        for (int index = 0; index < length; index++) {
            char ch = pattern.charAt(index);
            int start = index;
            int end = index + 1;
            // Gathers the run of identical characters starting here; count is its length, so yyyy
            // is one run of four.
            while ((end < length) && (pattern.charAt(end) == ch)) {
                index = end;
                end++;
            }
            int count = end - start;
            switch (ch) {
            case 'D':
                // Prints the raw epochDay with no padding, whatever the run length.
                buffer.appendNullable(StringUtil.toDecimalString(this.epochDay));
                continue;
            case 'E':
                // DAY_NAMES starts at Thursday, the weekday of epoch day 0; a negative remainder
                // is lifted into 0..6, so day -1 gives 6, Wednesday.
                int day = this.epochDay % 7;
                if (day < 0) {
                    day += 7;
                }
                String name = CalendarDate.DAY_NAMES[day];
                // Fewer than four letters take that many characters of the name (E gives T, EEE
                // gives Thu); four or more give the whole name.
                if (count < 4) {
                    buffer.appendRange(name, 0, count);
                } else {
                    buffer.appendNullable(name);
                }
                continue;
            case 'M':
                // One letter prints the month without padding, two pad it to two digits, three
                // give the short name and four or more the full name.
                switch (count) {
                case 2:
                    CalendarDate.appendTwoDigits(buffer, this.month);
                    continue;
                case 1:
                    buffer.appendInt(this.month);
                    continue;
                case 3:
                    buffer.appendRange(CalendarDate.MONTH_NAMES[this.month], 0, 3);
                    continue;
                default:
                    buffer.appendNullable(CalendarDate.MONTH_NAMES[this.month]);
                    continue;
                }
            case 'S':
                // Pads millis to the run length, up to three digits: millis 7 prints as 007 for
                // SSS and 07 for SS; longer runs add no more zeros.
                if ((this.millis < 100) && (count >= 3)) {
                    buffer.appendChar('0');
                }
                if ((this.millis < 10) && (count >= 2)) {
                    buffer.appendChar('0');
                }
                buffer.appendInt(this.millis);
                continue;
            case 's':
                // A single letter prints without padding and any longer run pads to two digits;
                // the minute, hour and day cases below work the same way.
                if (count == 1) {
                    buffer.appendInt(this.second);
                } else {
                    CalendarDate.appendTwoDigits(buffer, this.second);
                }
                continue;
            case 'm':
                if (count == 1) {
                    buffer.appendInt(this.minute);
                } else {
                    CalendarDate.appendTwoDigits(buffer, this.minute);
                }
                continue;
            case 'H':
                if (count == 1) {
                    buffer.appendInt(this.hour);
                } else {
                    CalendarDate.appendTwoDigits(buffer, this.hour);
                }
                continue;
            case 'y':
                // Years zero and below print as a one-based count before the common era, whatever
                // the run length: year 0 gives 1BC and year -1 gives 2BC.
                if (this.year <= 0) {
                    buffer.appendInt(1 - this.year).appendNullable("BC");
                    continue;
                }
                // Two letters keep the last two digits (1970 gives 70); any other run prints the
                // full year without padding, so year 5 with yyyy prints 5.
                if (count == 2) {
                    CalendarDate.appendTwoDigits(buffer, this.year % 100);
                } else {
                    buffer.appendInt(this.year);
                }
                continue;
            case 'u':
                // Whole seconds from the Epoch, with the division truncating toward zero.
                buffer.appendLong(this.epochMillis / 1000L);
                continue;
            case 'd':
                if (count == 1) {
                    buffer.appendInt(this.day);
                } else {
                    CalendarDate.appendTwoDigits(buffer, this.day);
                }
                continue;
            case 'Z':
                // A single Z prints Z at zero offset; otherwise the sign, hours and minutes of the
                // offset follow, e.g. +0000 for the ZZZZZ of the default pattern.
                if ((count == 1) && (this.tzOffset == 0)) {
                    buffer.appendChar('Z');
                } else {
                    int offset = Math.abs(this.tzOffset);
                    buffer.appendChar(this.tzOffset >= 0 ? '+' : '-');
                    CalendarDate.appendTwoDigits(buffer, offset / 3600000);
                    CalendarDate.appendTwoDigits(buffer, (offset / 60000) % 60);
                }
                continue;
            case 'z':
                // A zero offset always prints GMT; only a run of exactly three looks up a
                // registered zone name, and a miss falls back to GMT+hh:mm.
                if (this.tzOffset == 0) {
                    buffer.appendNullable("GMT");
                    continue;
                }
                if (count == 3) {
                    String zone = (String) CalendarDate.TZ_CACHE.get(Integer.valueOf(this.tzOffset));
                    if (zone != null) {
                        buffer.appendNullable(zone);
                        continue;
                    }
                }
                buffer.appendNullable("GMT");
                final int offset = Math.abs(this.tzOffset);
                buffer.appendChar(this.tzOffset >= 0 ? '+' : '-');
                CalendarDate.appendTwoDigits(buffer, offset / 3600000);
                buffer.appendChar(':');
                CalendarDate.appendTwoDigits(buffer, offset / 60000 % 60);
                continue;
            case '\'':
                // A run of n quotes prints n-1 quotes, so two quotes give one literal quote. A
                // single quote copies the text up to the next quote and moves index onto that
                // closing quote, so 'T' prints T; without a closing quote the quote itself is
                // printed.
                if (count > 1) {
                    buffer.appendRepeated(ch, count - 1);
                } else {
                    end = pattern.indexOf(39, index + 1);
                    if (end >= 0) {
                        start = index + 1;
                        buffer.appendRange(pattern, start, end);
                        index = end;
                    } else {
                        buffer.appendChar(ch);
                        continue;
                    }
                }
                continue;
            case 'a':
            case 'b':
            case 'c':
            case 'e':
            case 'f':
            case 'g':
            case 'h':
            case 'i':
            case 'j':
            case 'k':
            case 'l':
            case 'n':
            case 'o':
            case 'p':
            case 'q':
            case 'r':
            case 't':
            case 'v':
            case 'w':
            case 'x':
            default:
                // Any other character, these letters included, is copied as often as it repeats,
                // so dashes, colons, spaces and dots pass through.
                buffer.appendRepeated(ch, count);
            }
        }
    }

    /**
     * Returns the pattern used by {@link #toString()}.
     * 
     * @return a format-pattern for an ISO date & time
     */
    protected String defaultPattern() {
        String pattern = "yyyy-MM-dd HH:mm";
        // Seconds and milliseconds are added only when nonzero; for epoch 0 this gives 1970-01-01
        // 00:00 +0000.
        if (this.millis != 0) {
            pattern += ":ss.SSS";
        } else if (this.second != 0) {
            pattern += ":ss";
        }
        pattern += " ZZZZZ";
        return pattern;
    }

    private static void appendTwoDigits(final Appender buffer, final int offset) {
        // Pads only values below 10; values of 100 or more print all their digits.
        if (offset < 10) {
            buffer.appendChar('0');
        }
        buffer.appendInt(offset);
    }

    /**
     * Prints a basic ISO date including time zone.
     */
    @Override
    public final String toString() {
        // Builds in a fresh builder the same text that transform appends.
        final String pattern = this.defaultPattern();
        final TextBuilder buffer = new TextBuilder(pattern.length() + 21);
        this.appendPattern(buffer, pattern);
        return buffer.toString();
    }

    /**
     * Both directions share the one TZ_CACHE map: the offset in milliseconds maps to the first
     * name registered for it, and every name maps to its offset. For example, -4 hours (-14400000)
     * keeps AST, while EDT still maps to -14400000.
     */
    private static void registerZone(final int offsetHours, final String name) {
        final Integer offset = Integer.valueOf(offsetHours * 3600000);
        ObjectHashMap tzCache = CalendarDate.TZ_CACHE;
        if (!tzCache.contains(offset)) {
            tzCache.put(offset, name);
        } else {
            // Keep the first name registered for this offset.
            tzCache.get(offset);
        }
        // Map the name back to its offset.
        tzCache.put(name, offset);
    }

    /** Milliseconds from the Epoch. */
    public final long epochMillis;

    /** Millisecond counter. */
    public final short millis;

    /** Number of days after the Epoch. */
    public final int epochDay;

    /** The time zone offset in milliseconds; always zero. */
    public final int tzOffset;

    /** Always <code>true</code>. */
    public final boolean normalized;

    /** Gregorian calendar-year; zero or negative before the common era. */
    public final int year;

    /** One-based calendar month count. */
    public final byte month;

    /** One-based day count. */
    public final byte day;

    /** Zero-based hour of the day. */
    public final byte hour;

    /** Zero-based minute of the hour. */
    public final byte minute;

    /** Zero-based second of the minute. */
    public final byte second;
}
