/*
 * Converts between "yyyy-MM-dd" or "yyyy-MM-dd HH:mm" strings, Calendar arithmetic and
 * second-based timestamps in the device's default time zone. Each call builds its own
 * SimpleDateFormat, so no formatter is shared between calls or threads.
 */
package com.velrerel.utils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * Description: <br>
 * 日期工具<br>
 */
public class DateUtill {

    /**
     * Indexed by Calendar.DAY_OF_WEEK minus one, since Calendar numbers Sunday 1 through Saturday
     * 7.
     */
    private static final String[] WEEK = {"周日", "周一", "周二", "周三", "周四", "周五", "周六"};

    /**
     * 当前时间
     */
    public static Date getNow() {
        return new Date();
    }

    /**
     * 当前时间戳（秒），如 "1700000000"
     */
    public static String getNowTimeCuo() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    /**
     * "yyyy-MM-dd" 加上 day 天，如 ("2024-02-28", "2") 得 "2024-03-01"；无法解析时原样返回
     */
    public static String getNextDay(String date, String day) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            // A negative day moves backwards and month or year boundaries roll over, e.g.
            // ("2024-12-31", "1") gives "2025-01-01".
            c.add(Calendar.DAY_OF_MONTH, Integer.parseInt(day));
            return format.format(c.getTime());
        } catch (ParseException | NumberFormatException e) {
            return date;
        }
    }

    /**
     * "yyyy-MM-dd" 的说明：今天、明天、后天，其余为星期，如 "周三"
     */
    public static String getDateDetail(String date) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd", Locale.CHINA);
        try {
            Calendar c = Calendar.getInstance();
            c.setTime(format.parse(date));
            Calendar today = Calendar.getInstance();
            // Formatting and re-parsing now strips the time of day, so both calendars sit at
            // midnight; rounding stops a 23-hour daylight-saving day (0.96 days) from truncating
            // to 0.
            today.setTime(format.parse(format.format(getNow())));
            long days = Math.round((c.getTimeInMillis() - today.getTimeInMillis()) / 86400000.0);
            if (days == 0) {
                return "今天";
            } else if (days == 1) {
                return "明天";
            } else if (days == 2) {
                return "后天";
            }
            // Any other difference, including past dates, falls through to the weekday name.
            return WEEK[c.get(Calendar.DAY_OF_WEEK) - 1];
        } catch (ParseException e) {
            return "";
        }
    }

    /**
     * "yyyy-MM-dd HH:mm" 转为时间戳（秒）；无法解析时返回 ""
     */
    public static String strGetTime(String time) {
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);
        try {
            return String.valueOf(format.parse(time).getTime() / 1000);
        } catch (ParseException e) {
            return "";
        }
    }
}
