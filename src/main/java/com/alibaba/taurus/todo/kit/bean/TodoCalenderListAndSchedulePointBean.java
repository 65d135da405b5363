/*
 * Carries the outcome of loading the calendar list and the schedule points in one object, with
 * each list paired with its own error field. The calendar error is a plain String while the
 * schedule error is an ApiError, so the two sides are checked separately. The no-argument
 * constructor leaves all four fields null and the setters fill them one at a time. The other
 * constructor stores the given references as they are.
 */
package com.alibaba.taurus.todo.kit.bean;

import com.alibaba.taurus.todo.kit.widget.Calendar;
import com.alibaba.taurus.todo.model.Schedule;

import java.util.List;

import taurus.ApiError;

public class TodoCalenderListAndSchedulePointBean {

    private List<Calendar> calendarList;

    private List<Schedule> scheduleList;

    private String calendarErr;

    private ApiError scheduleErr;

    public TodoCalenderListAndSchedulePointBean() {
    }

    public TodoCalenderListAndSchedulePointBean(List<Calendar> calendarList, List<Schedule> scheduleList, String calendarErr, ApiError scheduleErr) {
        this.calendarList = calendarList;
        this.scheduleList = scheduleList;
        this.calendarErr = calendarErr;
        this.scheduleErr = scheduleErr;
    }

    public List<Calendar> getCalendarList() {
        return calendarList;
    }

    public void setCalendarList(List<Calendar> calendarList) {
        this.calendarList = calendarList;
    }

    public List<Schedule> getScheduleList() {
        return scheduleList;
    }

    public void setScheduleList(List<Schedule> scheduleList) {
        this.scheduleList = scheduleList;
    }

    public String getCalendarErr() {
        return calendarErr;
    }

    public void setCalendarErr(String calendarErr) {
        this.calendarErr = calendarErr;
    }

    public ApiError getScheduleErr() {
        return scheduleErr;
    }

    public void setScheduleErr(ApiError scheduleErr) {
        this.scheduleErr = scheduleErr;
    }

    @Override
    public String toString() {
        // Log output is labelled Test rather than with the class name.
        return "Test{" +
                "calendarList=" + calendarList +
                ", scheduleList=" + scheduleList +
                ", calendarErr='" + calendarErr + '\'' +
                ", scheduleErr=" + scheduleErr +
                '}';
    }
}
