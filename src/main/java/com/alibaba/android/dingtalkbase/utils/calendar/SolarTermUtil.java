package com.alibaba.android.dingtalkbase.utils.calendar;

import java.util.Calendar;
import java.util.TimeZone;

/**
 * The 24 solar terms. A term begins when the sun's apparent ecliptic longitude reaches a multiple
 * of 15 degrees; the day is the one of China Standard Time (UTC+8) on which that happens. The
 * longitude comes from the low-precision solar formulas (about 0.01 degree, a quarter hour).
 */
public class SolarTermUtil {

    /** Term names by longitude / 15, starting at 0 degrees (the spring equinox). */
    private static final String[] TERMS = {
            "春分", "清明", "谷雨", "立夏", "小满", "芒种", "夏至", "小暑", "大暑", "立秋", "处暑", "白露",
            "秋分", "寒露", "霜降", "立冬", "小雪", "大雪", "冬至", "小寒", "大寒", "立春", "雨水", "惊蛰"};

    private static final TimeZone CHINA = TimeZone.getTimeZone("GMT+08:00");

    private SolarTermUtil() {
    }

    /**
     * The name of the solar term that begins on year-month-day (month 0-11, as Calendar.MONTH), or
     * "" when none does.
     */
    public static String getSolarTerm(int year, int month, int day) {
        Calendar calendar = Calendar.getInstance(CHINA);
        calendar.clear();
        calendar.set(year, month, day);
        long start = calendar.getTimeInMillis();
        calendar.add(Calendar.DAY_OF_MONTH, 1);
        long end = calendar.getTimeInMillis();
        int startSector = (int) Math.floor(sunLongitude(start) / 15);
        int endSector = (int) Math.floor(sunLongitude(end) / 15);
        if (startSector == endSector) {
            return "";
        }
        return TERMS[endSector % 24];
    }

    /** The sun's apparent ecliptic longitude in degrees, 0 to 360, at the given time. */
    static double sunLongitude(long millis) {
        double julianDay = millis / 86400000.0 + 2440587.5;
        double t = (julianDay - 2451545.0) / 36525;
        double l0 = 280.46646 + 36000.76983 * t + 0.0003032 * t * t;
        double m = Math.toRadians(357.52911 + 35999.05029 * t - 0.0001537 * t * t);
        double center = (1.914602 - 0.004817 * t - 0.000014 * t * t) * Math.sin(m)
                + (0.019993 - 0.000101 * t) * Math.sin(2 * m)
                + 0.000289 * Math.sin(3 * m);
        double omega = Math.toRadians(125.04 - 1934.136 * t);
        double apparent = l0 + center - 0.00569 - 0.00478 * Math.sin(omega);
        return ((apparent % 360) + 360) % 360;
    }
}
