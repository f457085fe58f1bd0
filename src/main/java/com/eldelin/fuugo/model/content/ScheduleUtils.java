/*
 * Static time checks on broadcasts and schedules, each comparing against the current clock at the
 * moment of the call. Blocked broadcasts are skipped by the list searches but not by the
 * single-broadcast checks, and items in a list that are not Broadcasts are ignored.
 */
package com.eldelin.fuugo.model.content;

import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Vector;

public final class ScheduleUtils {
    /**
     * Returns now minus the broadcast start in milliseconds, positive once started and negative
     * before; the long difference is narrowed to int, so gaps beyond about 24.8 days wrap around.
     */
    public static int getMillisSinceStart(Broadcast broadcast) {
        Calendar now = Calendar.getInstance();
        long start = now.getTimeInMillis();

        now.setTime(broadcast.getStartTime());

        return (int) (start - now.getTimeInMillis());
    }

    public static int getMillisSince(long timestamp) {
        Calendar now = Calendar.getInstance();
        long start = now.getTimeInMillis();

        return (int) (start - timestamp);
    }

    /**
     * True only strictly after the end time; at exactly the end instant it is still false.
     */
    public static boolean hasEnded(Broadcast broadcast) {
        Date now = new Date();
        return now.compareTo(broadcast.getEndTime()) > 0;
    }

    /**
     * Uses a half-open interval: airing from the start instant inclusive up to but excluding the
     * end instant, the same rule isBetween applies.
     */
    public static boolean isAiring(Broadcast broadcast) {
        Date now = new Date();
        return ( (now.compareTo(broadcast.getStartTime()) >= 0) &&
                 (now.compareTo(broadcast.getEndTime()) < 0) );
    }

    public static boolean isBetween(long start, long end) {
        Date now = new Date();
        long current = now.getTime();
        return ( (current >= start) &&
                 (current < end) );
    }

    /**
     * Returns the position of the first non-blocked broadcast airing now, or -1 when none is,
     * including for an empty list.
     */
    public static int indexOfAiring(Vector<Content> items) {
        Date now = new Date();
        int airingIndex = -1;
        for (Content item : items) {
            if (item instanceof Broadcast) {
                Broadcast broadcast = (Broadcast) item;
                if (broadcast.isBlocked() == false &&
                    now.compareTo(broadcast.getStartTime()) >= 0 &&
                    now.compareTo(broadcast.getEndTime()) < 0) {

                    airingIndex = items.indexOf(item);
                    break;
                }
            }
        }
        return airingIndex;
    }

    public static Broadcast findAiring(Vector<Content> items) {
        int airingIndex = indexOfAiring(items);
        Broadcast broadcast = null;

        if (airingIndex >= 0) {
            broadcast = (Broadcast) items.get(airingIndex);
        }
        return broadcast;
    }

    /**
     * Returns how many days, today included, the schedules reach ahead: each start date becomes a
     * day offset from today, adding whole year lengths across year ends, and the largest plus one
     * is returned. Example: today is day 360 of a 365-day year and a start on day 2 of the next
     * year gives 2 - 360 + 365 = 7, so 8; with none dated or all in the past, 1.
     */
    public static int countDays(Vector<Schedule> schedules) {
        int startDay = -1;
        int startYear = 0;
        int count = 0;
        for (Schedule sched : schedules) {
            Date startDate = sched.getStartDate();
            if (startDate != null) {
                Calendar calendar = Calendar.getInstance();
                if (startDay == -1) {
                    startDay = calendar.get(Calendar.DAY_OF_YEAR);
                    startYear = calendar.get(Calendar.YEAR);
                }
                calendar.setTime(startDate);
                int d = calendar.get(Calendar.DAY_OF_YEAR) - startDay;
                for (int y = startYear; y < calendar.get(Calendar.YEAR); y++) {
                    d += new GregorianCalendar(y, Calendar.JANUARY, 1).getActualMaximum(Calendar.DAY_OF_YEAR);
                }
                if (d > count) {
                    count = d;
                }
            }
        }
        return (count + 1);
    }

    public static Vector<Content> filterAiring(Vector<Content> items) {
        Vector<Content> filtered = new Vector<Content>();
        Date now = new Date();
        for (Content item : items) {
            if (item instanceof Broadcast) {
                Broadcast broadcast = (Broadcast) item;
                if (broadcast.isBlocked() == false &&
                    now.compareTo(broadcast.getStartTime()) >= 0 &&
                    now.compareTo(broadcast.getEndTime()) < 0) {

                    filtered.add(broadcast);
                }
            }
        }
        return filtered;
    }

    /**
     * Returns the first non-blocked broadcast with start <= date < end, or null when none matches.
     */
    public static Broadcast findByDate(Vector<Content> items, Date date) {
        Broadcast foundItem = null;
        for (Content item : items) {
            if (!(item instanceof Broadcast)) {
                continue;
            }

            Broadcast broadcast = (Broadcast) item;
            if (broadcast.isBlocked()) {
                continue;
            }

            Date startDate = broadcast.getStartTime();
            Date endDate = broadcast.getEndTime();
            if ( (startDate.equals(date) || startDate.before(date)) &&
                 endDate.after(date) ) {

                foundItem = broadcast;
                break;
            }
        }
        return foundItem;
    }
}
