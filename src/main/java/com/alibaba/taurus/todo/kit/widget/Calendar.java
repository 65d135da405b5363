package com.alibaba.taurus.todo.kit.widget;

import java.io.Serializable;

/**
 * One day of the month view: year, month (1-12) and day of month.
 */
public class Calendar implements Serializable, Comparable<Calendar> {

    public int year;
    public int month;
    public int day;

    public Calendar() {
    }

    public Calendar(int year, int month, int day) {
        this.year = year;
        this.month = month;
        this.day = day;
    }

    public int getYear() {
        return year;
    }

    public void setYear(int year) {
        this.year = year;
    }

    public int getMonth() {
        return month;
    }

    public void setMonth(int month) {
        this.month = month;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    /** Whether the day belongs to the month a month view shows, not to a neighbouring one. */
    private boolean currentMonth;
    /** Whether the day is today. */
    private boolean currentDay;
    /** The lunar day's text, e.g. "初五". */
    private String lunar;

    public boolean isCurrentMonth() {
        return currentMonth;
    }

    public void setCurrentMonth(boolean currentMonth) {
        this.currentMonth = currentMonth;
    }

    public boolean isCurrentDay() {
        return currentDay;
    }

    public void setCurrentDay(boolean currentDay) {
        this.currentDay = currentDay;
    }

    public String getLunar() {
        return lunar;
    }

    public void setLunar(String lunar) {
        this.lunar = lunar;
    }

    /** Whether the day is today or later. */
    public boolean compareCurrentTime() {
        java.util.Calendar today = java.util.Calendar.getInstance();
        int now = today.get(java.util.Calendar.YEAR) * 10000 + (today.get(java.util.Calendar.MONTH) + 1) * 100
                + today.get(java.util.Calendar.DAY_OF_MONTH);
        return year * 10000 + month * 100 + day >= now;
    }

    /** Whether both stand for the same date. */
    public boolean isSameDay(Calendar other) {
        return other != null && other.year == year && other.month == month && other.day == day;
    }

    /** The local time of the day's start (00:00), in milliseconds. */
    public long getTimeInMillis() {
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, day);
        return date.getTimeInMillis();
    }

    public long getStartTimestamp() {
        return getTimeInMillis();
    }

    /** Orders by date: negative when this day comes first, 0 for the same day. */
    @Override
    public int compareTo(Calendar other) {
        return Integer.compare(year * 10000 + month * 100 + day, other.year * 10000 + other.month * 100 + other.day);
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.US, "%04d-%02d-%02d", year, month, day);
    }
}
