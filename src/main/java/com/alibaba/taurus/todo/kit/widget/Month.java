package com.alibaba.taurus.todo.kit.widget;

/** One month of the year page: its year and its month (1 to 12). */
public class Month {
    private final int year;
    private final int month;

    public Month(int year, int month) {
        this.year = year;
        this.month = month;
    }

    public int getYear() {
        return year;
    }

    public int getMonth() {
        return month;
    }
}
