package com.velrerel.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;

import org.junit.Test;

public class DateUtillTest {

    @Test
    public void nowTimeCuoIsUnixSeconds() {
        long now = System.currentTimeMillis() / 1000;
        int cuo = Integer.parseInt(DateUtill.getNowTimeCuo());
        assertTrue(Math.abs(cuo - now) <= 1);
    }

    @Test
    public void nextDayCrossesMonthAndYear() {
        assertEquals("2024-02-29", DateUtill.getNextDay("2024-02-28", "1"));
        assertEquals("2024-03-01", DateUtill.getNextDay("2024-02-28", "2"));
        assertEquals("2025-01-02", DateUtill.getNextDay("2024-12-31", "2"));
        assertEquals("2024-05-06", DateUtill.getNextDay("2024-05-06", "0"));
    }

    @Test
    public void dateDetailNamesNearDaysThenWeekday() {
        String today = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA).format(DateUtill.getNow());
        assertEquals("今天", DateUtill.getDateDetail(today));
        assertEquals("明天", DateUtill.getDateDetail(DateUtill.getNextDay(today, "1")));
        assertEquals("后天", DateUtill.getDateDetail(DateUtill.getNextDay(today, "2")));
        assertEquals("周三", DateUtill.getDateDetail("2020-01-01"));
    }

    @Test
    public void strGetTimeGivesSecondsOfLocalTime() {
        Calendar c = Calendar.getInstance();
        c.clear();
        c.set(2024, Calendar.MARCH, 1, 9, 30);
        assertEquals(String.valueOf(c.getTimeInMillis() / 1000), DateUtill.strGetTime("2024-03-01 09:30"));
        assertEquals("", DateUtill.strGetTime("明天"));
    }
}
