/*
 * Checks that DateUtils.parseDateTime accepts a timestamp whose date, time and zone offset are
 * separated by spaces, comparing epoch milliseconds.
 */
package com.eldelin.fuugo.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

public class DateUtilsTest {

    @Test
    public void aTimestampWithSpacesBeforeItsTimeAndZoneParsesToThatTime() {
        assertEquals(1714593600000L, DateUtils.parseDateTime("2024-05-01 20:00:00 +0000").getTime());
    }
}
