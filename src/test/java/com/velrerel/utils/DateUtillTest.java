/*
 * getNextDay adds a day count given as a string, across leap February and month and year ends.
 * strGetTime turns a local "2024-03-01 09:30" style string into epoch seconds, or "" if it cannot
 * parse it.
 */
package com.velrerel.utils;

import static org.junit.Assert.assertEquals;

import java.util.Calendar;

import org.junit.Test;

public class DateUtillTest {

    @Test
    public void nextDayCrossesMonthAndYear() {
        assertEquals("2024-02-29", DateUtill.getNextDay("2024-02-28", "1"));
        assertEquals("2024-03-01", DateUtill.getNextDay("2024-02-28", "2"));
        assertEquals("2025-01-02", DateUtill.getNextDay("2024-12-31", "2"));
        assertEquals("2024-05-06", DateUtill.getNextDay("2024-05-06", "0"));
    }

    @Test
    public void strGetTimeGivesSecondsOfLocalTime() {
        Calendar c = Calendar.getInstance();
        // clear() zeroes the seconds and milliseconds, so the expected value has the same minute
        // precision.
        c.clear();
        c.set(2024, Calendar.MARCH, 1, 9, 30);
        assertEquals(String.valueOf(c.getTimeInMillis() / 1000), DateUtill.strGetTime("2024-03-01 09:30"));
        assertEquals("", DateUtill.strGetTime("明天"));
    }
}
