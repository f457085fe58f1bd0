/*
 * Formats and parses dates, times and durations through shared SimpleDateFormat instances that the
 * static initializer binds to time zones. SimpleDateFormat is not thread-safe, so the methods that
 * use these shared formatters are synchronized on the class. parseDateTime tries five ISO-like
 * patterns and remembers the last one that worked, so strings in the same shape parse on the first
 * try next time. The calendar helpers compare dates either at local midnight or by raw
 * milliseconds. getDateStatus classifies a time window against the current clock.
 */
package com.eldelin.fuugo.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.TimeZone;
import java.util.Vector;

public final class DateUtils
{
    /**
     * The static block sets this to GMT+0, so formatTime shows an elapsed millisecond count as a
     * clock reading with no local offset: 3725000 ms gives 01:02:05.
     */
    private static final SimpleDateFormat utcTimeFormat        = new SimpleDateFormat("HH:mm:ss", Locale.getDefault());
    /**
     * The static block sets this to localTimeZone, and it renders HH:mm times of day.
     */
    private static       SimpleDateFormat shortTimeFormat      = new SimpleDateFormat("HH:mm",    Locale.getDefault());
    private static final SimpleDateFormat dateFormat           = new SimpleDateFormat("yyyy-MM-dd", Locale.getDefault());
    private static final SimpleDateFormat usDateFormat         = new SimpleDateFormat("MM/dd/yyyy", Locale.getDefault());
    private static final SimpleDateFormat isoFormat            = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
    private static       boolean          useLongFormat        = false;

    /**
     * parseDateTime tries these in insertion order, and every one is pinned to UTC. Patterns with
     * a quoted 'Z' therefore read the time as UTC, while the unquoted Z patterns take the offset
     * from the string.
     */
    private static final Vector<SimpleDateFormat> parseFormats = new Vector<SimpleDateFormat>();
    /**
     * Holds the formatter that last parsed successfully, which is tried first on the next call; it
     * is reset to null when nothing matches.
     */
    private static SimpleDateFormat lastParseFormat = null;

    private static final String  ratingStars0 = "☆☆☆☆☆";
    private static final String  ratingStars1 = "★☆☆☆☆";
    private static final String  ratingStars2 = "★★☆☆☆";
    private static final String  ratingStars3 = "★★★☆☆";
    private static final String  ratingStars4 = "★★★★☆";
    private static final String  ratingStars5 = "★★★★★";

    /**
     * Captured once at class load from the default zone, so later changes to the default zone do
     * not reach shortTimeFormat.
     */
    private static final  TimeZone localTimeZone = Calendar.getInstance().getTimeZone();
    static
    {
        shortTimeFormat.setTimeZone(localTimeZone);
        utcTimeFormat.setTimeZone(TimeZone.getTimeZone("GMT+0"));
        final TimeZone utcTimeZone = TimeZone.getTimeZone("UTC");

        final SimpleDateFormat utcFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ssZ", Locale.getDefault());
        utcFormat.setTimeZone(utcTimeZone);
        parseFormats.add(utcFormat);

        final SimpleDateFormat tzFormat = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.getDefault());
        tzFormat.setTimeZone(utcTimeZone);
        parseFormats.add(tzFormat);

        final SimpleDateFormat tFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ssZ", Locale.getDefault());
        tFormat.setTimeZone(utcTimeZone);
        parseFormats.add(tFormat);

        final SimpleDateFormat tzTFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss'Z'", Locale.getDefault());
        tzTFormat.setTimeZone(utcTimeZone);
        parseFormats.add(tzTFormat);

        final SimpleDateFormat dayFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss Z", Locale.getDefault());
        dayFormat.setTimeZone(utcTimeZone);
        parseFormats.add(dayFormat);

        isoFormat.setTimeZone(TimeZone.getDefault());
    }

    /**
     * Negative values come back as their plain number instead of a clock reading. HH runs 00 to
     * 23, so 25 hours (90000000 ms) formats as 01:00:00.
     */
    public synchronized static String formatTime(long time)
    {
        String result = "";
        if (time >= 0)
        {
            result = utcTimeFormat.format(new Date(time));
        }
        else
        {
            result = String.valueOf(time);
        }
        return result;
    }

    public synchronized static String formatSeconds(long seconds)
    {
        // Converts to milliseconds: 125 s becomes 125000 ms, which formats as 00:02:05.
        return formatTime(seconds * 1000);
    }

    public static String formatMinutes(long millisecs)
    {
        return "" + toMinutes(millisecs) + " min";
    }

    public static int toMinutes(long millisecs)
    {
        // Integer division truncates toward zero: 119999 ms gives 1, and -90000 ms gives -1.
        return (int)(millisecs / 1000 / 60);
    }

    /******************************************************************************************************************/

    public synchronized static Date parseDateTime(String dateStr)
    {
        // Leading and trailing spaces are trimmed, so each pattern is matched against the trimmed
        // string. A null dateStr throws here.
        if (dateStr.contains(" "))
        {
            dateStr = dateStr.trim();
        }

        Date result = null;
        // The cached format is tried first; if it fails, control falls through to the full list in
        // order.
        if (lastParseFormat != null)
        {
            try
            {
                result = lastParseFormat.parse(dateStr);
                return result;
            } catch (Exception e) { }
        }

        // The first pattern that parses wins and becomes lastParseFormat, so list order decides
        // which pattern applies when several accept a string.
        for (final SimpleDateFormat formatter : parseFormats)
        {
            try
            {
                final Date date = formatter.parse(dateStr);
                lastParseFormat = formatter;
                return date;
            } catch (Exception e) { }
        }

        // When no pattern fits, the cache is cleared and the current time is returned, never null.
        lastParseFormat = null;
        result = new Date();
        return result;
    }

    /******************************************************************************************************************/

    public synchronized static Date parseDate(String dateStr)
    {
        // Returns null when parsing fails; the stack trace is printed and the exception is not
        // rethrown.
        Date result = null;
        try {
            result = dateFormat.parse(dateStr);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return result;
    }

    public synchronized static String formatDate(Date date)
    {
        return dateFormat.format(date);
    }

    public synchronized static String formatTimestamp(String timestamp)
    {
        // Reads timestamp as epoch milliseconds. An empty or non-numeric string becomes 0, which
        // formats as the epoch day in the default zone, or the day before it in zones west of UTC.
        final long f = parseLongSafe(timestamp);
        final Date date = new Date(f);
        return dateFormat.format(date);
    }

    /**
     * Builds the weekday name, the day number with a period, the month name and the HH:mm time,
     * using the default locale and zone. It is not synchronized itself and reaches the shared
     * formatter only through formatTimeOfDay.
     */
    public static String formatLongDate(Date date)
    {
        final Calendar calendar = Calendar.getInstance();
        calendar.setTime(date);

        final StringBuilder sb = new StringBuilder();
        final Locale locale = Locale.getDefault();

        final int day = calendar.get(Calendar.DAY_OF_MONTH);
        sb.append(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale));
        sb.append(" ");
        sb.append(day);
        sb.append(". ");
        sb.append(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale));
        sb.append(", ");
        sb.append(formatTimeOfDay(date));

        return sb.toString();
    }

    private static long parseLongSafe(String longStr)
    {
        // An empty string short-circuits to 0; a null string throws on isEmpty.
        if (longStr.isEmpty()) return 0L;

        long result = 0;
        try
        {
            // A string that is not a valid long, such as one with spaces or a decimal point,
            // leaves the result at 0.
            result = Long.parseLong(longStr);
        } catch(NumberFormatException e0) {
            e0.printStackTrace();
        }
        return result;
    }

    public synchronized static String formatCalendarDate(Calendar calendar)
    {
        // When useLongFormat is set, the output is the locale weekday and month names with no
        // year. Otherwise the calendar's instant is formatted as MM/dd/yyyy in the default zone,
        // not in the calendar's own zone.
        if (useLongFormat)
        {
            final Locale locale = Locale.getDefault();
            final StringBuilder sb = new StringBuilder();
            sb.append(calendar.getDisplayName(Calendar.DAY_OF_WEEK, Calendar.LONG, locale));
            sb.append(" ");
            sb.append(calendar.get(Calendar.DAY_OF_MONTH));
            sb.append(". ");
            sb.append(calendar.getDisplayName(Calendar.MONTH, Calendar.LONG, locale));
            return sb.toString();
        }
        return usDateFormat.format(calendar.getTime());
    }

    public synchronized static String formatTimeOfDay(Date date)
    {
        return shortTimeFormat.format(date);
    }

    /******************************************************************************************************************/

    public static int daysBetween(final Date a, final Date b)
    {
        int result = 0;
        // A null date on either side yields 0.
        if ((a != null) && (b != null))
        {
            // Steps the earlier midnight forward one calendar day at a time until it reaches the
            // later one, so daylight-saving days still count as one: 23:00 one day to 01:00 the
            // next gives 1. When a is after b the loop never runs and the result is 0.
            Calendar c0 = startOfDay(a);
            final Calendar c1 = startOfDay(b);
            while (c0.before(c1))
            {
                c0.add(Calendar.DAY_OF_MONTH, 1);
                result++;
            }
            return result;
        }
        else
        {
            new StringBuilder("daysBetween() - ERROR - invalid params: ").append(a).append(", ").append(b);
            return result;
        }
    }

    public static int minutesBetween(final Date a, final Date b)
    {
        long result = 0;
        if ((a != null) && (b != null))
        {
            // Uses raw milliseconds, not midnights. The absolute value makes argument order
            // irrelevant, and truncation drops partial minutes: 90 s apart gives 1.
            final long diff = b.getTime() - a.getTime();
            result = Math.abs(DateUtils.toMinutes(diff));
        }
        else
        {
            new StringBuilder("minutesBetween() - ERROR - invalid params: ").append(a).append(", ").append(b);
        }
        return (int)result;
    }

    /**
     * Returns local midnight in the default zone, so daysBetween ignores the time of day.
     */
    private static Calendar startOfDay(Date date)
    {
        final Calendar cal = Calendar.getInstance();
        cal.setTime(date);
        cal.set(Calendar.HOUR_OF_DAY, 0);
        cal.set(Calendar.MINUTE, 0);
        cal.set(Calendar.SECOND, 0);
        cal.set(Calendar.MILLISECOND, 0);
        return cal;
    }

    public static DateStatus getDateStatus(Date endDate, Date cachedAt)
    {
        // endDate serves as the window's start and cachedAt as its end, and a window with endDate
        // after cachedAt is INVALID before the clock is consulted. Null arguments throw here.
        if (endDate.after(cachedAt))
        {
            return DateStatus.INVALID;
        }

        final Calendar currentTime = Calendar.getInstance();
        final Date now = currentTime.getTime();

        // With the window ordered, now lying strictly between endDate and cachedAt is WITHIN.
        if (endDate.before(now) && cachedAt.after(now))
        {
            return DateStatus.WITHIN;
        }

        // Both bounds still in the future gives UPCOMING.
        if (endDate.after(now) && cachedAt.after(now))
        {
            return DateStatus.UPCOMING;
        }

        // Anything else, such as cachedAt at or before now, is ENDED.
        return DateStatus.ENDED;

    }
}
