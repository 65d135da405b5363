package com.alibaba.taurus.todo.kit.widget;

import java.io.Serializable;

/**
 * One day of the month view: year, month (1-12) and day of month.
 */
public class Calendar implements Serializable {

    public int year;
    public int month;
    public int day;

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
}
