/*
 * Holds the details of a calendar reminder as strings and carries them between Android components
 * as a Parcelable. The Parcel constructor, reached through CREATOR, reads fields in exactly the
 * order writeToParcel writes them, so the two must change together. getRecurrenceRuleDescStr turns
 * a stored recurrence key into a display label taken from the application's string resources.
 */
package com.alibaba.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import taurus.ResourceIds6;
import taurus.TaurusManager;

public class ScheduleNotificationModel implements Parcelable {
    /**
     * 日程id
     */
    private String calendarId;
    /**
     * 日程標題
     */
    private String title;
    /**
     * 提醒時間
     */
    private String reminderAdvance;

    /**
     * 日程摘要
     */
    private String subject;
    /**
     * 開始時間
     */
    private String startTime;
    /**
     * 結束時間
     */
    private String endTime;
    /**
     * 地點
     */
    private String location;
    private String mobileUrl;
    private String pcUrl;
    /**
     * 類型
     */
    private String windowType;

    /**
     * 內容
     */
    private String winContent;

    private String joinPassword;

    //循环日程
    private String recurrenceRuleDesc;
    /**
     * Keys that getRecurrenceRuleDescStr compares against recurrenceRuleDesc; each one selects a
     * label resource, and any other value yields an empty label.
     */
    private static final String KEY_RECURRENCE_DAILY = "gov-dingtalk.one-calendar.manage.recurrenceRuleDesc.daily";
    private static final String KEY_RECURRENCE_DAILY_TWICE = "gov-dingtalk.one-calendar.manage.recurrenceRuleDesc.twice.daily";
    private static final String KEY_RECURRENCE_WEEKLY = "gov-dingtalk.one-calendar.manage.recurrenceRuleDesc.weekly";
    private static final String KEY_RECURRENCE_WEEKLY_TWICE = "gov-dingtalk.one-calendar.manage.recurrenceRuleDesc.twice.weekly";
    private static final String KEY_RECURRENCE_MONTHLY = "gov-dingtalk.one-calendar.manage.recurrenceRuleDesc.monthly";
    public ScheduleNotificationModel() {
    }

    public String getWinContent() {
        return winContent;
    }

    public void setWinContent(String winContent) {
        this.winContent = winContent;
    }

    /**
     * Sets ten fields only; winContent, joinPassword and recurrenceRuleDesc stay null until their
     * setters are called.
     */
    public ScheduleNotificationModel(String calendarId, String title, String reminderAdvance, String subject, String startTime, String endTime, String location, String mobileUrl, String pcUrl, String windowType) {
        this.calendarId = calendarId;
        this.title = title;
        this.reminderAdvance = reminderAdvance;
        this.subject = subject;
        this.startTime = startTime;
        this.endTime = endTime;
        this.location = location;
        this.mobileUrl = mobileUrl;
        this.pcUrl = pcUrl;
        this.windowType = windowType;
    }

    /**
     * Reads the twelve strings in the same order writeToParcel writes them. Reordering either side
     * puts values into the wrong fields: if the first two reads swapped, title would receive the
     * calendar id.
     */
    protected ScheduleNotificationModel(Parcel in) {
        calendarId = in.readString();
        title = in.readString();
        reminderAdvance = in.readString();
        subject = in.readString();
        startTime = in.readString();
        endTime = in.readString();
        location = in.readString();
        mobileUrl = in.readString();
        pcUrl = in.readString();
        windowType = in.readString();
        winContent = in.readString();
        joinPassword = in.readString();
    }

    /**
     * Android looks up this public static field by name to rebuild instances from a Parcel and to
     * allocate arrays of them.
     */
    public static final Creator<ScheduleNotificationModel> CREATOR = new Creator<ScheduleNotificationModel>() {
        @Override
        public ScheduleNotificationModel createFromParcel(Parcel in) {
            return new ScheduleNotificationModel(in);
        }

        @Override
        public ScheduleNotificationModel[] newArray(int size) {
            return new ScheduleNotificationModel[size];
        }
    };

    public String getCalendarId() {
        return calendarId;
    }

    public void setCalendarId(String calendarId) {
        this.calendarId = calendarId;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getReminderAdvance() {
        return reminderAdvance;
    }

    public void setReminderAdvance(String reminderAdvance) {
        this.reminderAdvance = reminderAdvance;
    }

    public String getSubject() {
        return subject;
    }

    public void setSubject(String subject) {
        this.subject = subject;
    }

    public String getStartTime() {
        return startTime;
    }

    public void setStartTime(String startTime) {
        this.startTime = startTime;
    }

    public String getEndTime() {
        return endTime;
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getMobileUrl() {
        return mobileUrl;
    }

    public void setMobileUrl(String mobileUrl) {
        this.mobileUrl = mobileUrl;
    }

    public String getPcUrl() {
        return pcUrl;
    }

    public void setPcUrl(String pcUrl) {
        this.pcUrl = pcUrl;
    }

    public String getWindowType() {
        return windowType;
    }

    public void setWindowType(String windowType) {
        this.windowType = windowType;
    }

    public String getJoinPassword() {
        return joinPassword;
    }

    public void setJoinPassword(String joinPassword) {
        this.joinPassword = joinPassword;
    }

    public String getRecurrenceRuleDesc() {
        return recurrenceRuleDesc;
    }

    /**
     * Maps the stored recurrence key to a label. For example, a value equal to
     * KEY_RECURRENCE_WEEKLY returns the notify_repeat_weekly string, while an unrecognised key
     * falls through to the default branch and returns the empty string set before the switch.
     */
    public String getRecurrenceRuleDescStr() {
        // Returns early on null as well as on empty text, because a switch on a null String throws
        // a NullPointerException.
        if(TextUtils.isEmpty(recurrenceRuleDesc))
        {
            return "";
        }
        String desc = "";
        // A String switch matches with equals, so the key must agree exactly in case and spacing.
        switch (recurrenceRuleDesc){
            case KEY_RECURRENCE_DAILY:
                // Resolves the label at call time through the application context from
                // TaurusManager, so that context must be available whenever this method runs.
                desc=  TaurusManager.getApplication().getString(ResourceIds6.StringIds.notify_repeat_daily);
                break;
            case KEY_RECURRENCE_DAILY_TWICE:
                desc=  TaurusManager.getApplication().getString(ResourceIds6.StringIds.notify_repeat_daily_twice);
                break;
            case KEY_RECURRENCE_WEEKLY:
                desc =  TaurusManager.getApplication().getString(ResourceIds6.StringIds.notify_repeat_weekly);
                break;
            case KEY_RECURRENCE_WEEKLY_TWICE:
                desc =  TaurusManager.getApplication().getString(ResourceIds6.StringIds.notify_repeat_weekly_twice);
                break;
            case KEY_RECURRENCE_MONTHLY:
                desc =  TaurusManager.getApplication().getString(ResourceIds6.StringIds.notify_repeat_monthly);
                break;
            default:
                break;
        }
        return desc;
    }

    public void setRecurrenceRuleDesc(String recurrenceRuleDesc) {
        this.recurrenceRuleDesc = recurrenceRuleDesc;
    }

    @Override
    public int describeContents() {
        // Zero marks the parcel as holding no file descriptors, which fits because every field
        // written is a string.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the parcel layout read back by the Parcel constructor; a null field is
        // written as null and read back as null.
        dest.writeString(calendarId);
        dest.writeString(title);
        dest.writeString(reminderAdvance);
        dest.writeString(subject);
        dest.writeString(startTime);
        dest.writeString(endTime);
        dest.writeString(location);
        dest.writeString(mobileUrl);
        dest.writeString(pcUrl);
        dest.writeString(windowType);
        dest.writeString(winContent);
        dest.writeString(joinPassword);
    }

    @Override
    public String toString() {
        return "TodoScheduleNotificationModel{" +
                "calendarId='" + calendarId + '\'' +
                ", title='" + title + '\'' +
                ", reminderAdvance='" + reminderAdvance + '\'' +
                ", subject='" + subject + '\'' +
                ", startTime='" + startTime + '\'' +
                ", endTime='" + endTime + '\'' +
                ", location='" + location + '\'' +
                ", mobileUrl='" + mobileUrl + '\'' +
                ", pcUrl='" + pcUrl + '\'' +
                ", windowType='" + windowType + '\'' +
                ", winContent='" + winContent + '\'' +
                '}';
    }
}
