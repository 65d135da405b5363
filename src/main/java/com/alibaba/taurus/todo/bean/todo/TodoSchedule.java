/*
 * Holds a serializable, cloneable schedule: its time, title, attendees, reminder settings and the
 * current viewer's role. It also offers predicates that decide what that viewer may do. The role
 * checks read mUserState and, for delegated schedules, mTodoAgentInfo. equals compares only the
 * editable content. The week and day helpers derive values from mStartTime in the device's default
 * time zone.
 */
package com.alibaba.taurus.todo.bean.todo;

import android.text.TextUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import taurus.TaurusLogger;

public class TodoSchedule implements Serializable, Cloneable {
    private static final String TAG = "TodoSchedule";
    /**
     * Start and end in epoch milliseconds. equals and the calendar helpers read these longs, never
     * the Date fields.
     */
    public long mStartTime;
    public long mEndTime;
    public Date startTime;
    public Date endTime;
    public TodoAgentInfo mTodoAgentInfo;

    public String mCid;
    /**
     * The defaults describe a not-yet-started conference seen by an attendee. Until they are set,
     * isConfirmUserValid is true while isUserCanOperate and isUserCanModify are false.
     */
    public int mScheduleStatus = 2;
    public String mUserState = "meeting_attendence";
    public String mScheduleTitle = "";
    public String mScheduleType = "notStarted";
    public String mScheduleEventType = "conference";
    public String mSourceName = "";
    public String mSourceType = "";
    public String mConfirmStatus = "";
    public List<TodoStaff> mAttendUsers = new ArrayList<>();
    public List<TodoStaff> mFormerAttend = new ArrayList<>();
    public TodoNotification mNotification = new TodoNotification();
    public String mScheduleLocation = "";
    public List<TodoAttachment> mTodoAttachments = new ArrayList<>();
    public String mScheduleDesc = "";
    public boolean mVideoFlag;
    public String mCalendarId = "";

    public int mDetailUnConfirmNum;
    public int mDetailAttendNum;
    public int mDetailRejectNum;
    public int mDetailAcceptNum;

    public String mJoinPassword;
    public boolean mSortedFlag;
    public String recurrenceId;
    public RecurrenceRule repeatItem;
    public TodoStaff mCreator;


    /**
     * equals compares attendeesAdd and attendeesDel, but not the proAttendees lists or
     * mChangedAttendUsers.
     */
    public List<TodoStaff> attendeesAdd = new ArrayList<>();
    public List<TodoStaff> attendeesDel = new ArrayList<>();
    public List<TodoStaff> proAttendeesAdd = new ArrayList<>();
    public List<TodoStaff> proAttendeesDel = new ArrayList<>();
    public boolean isSendNotify;
    public boolean needNotify;
    public List<TodoStaff> mChangedAttendUsers = new ArrayList<>();

    /**
     * Shallow copy through Object.clone, so the lists, notification, agent info and creator stay
     * shared with the original. If copying throws, it logs and returns null.
     */
    @Override
    public Object clone() {
        try {
            return super.clone();
        } catch (Exception e) {
            TaurusLogger.error("TODO_BIZ", TAG, e.getMessage());
            return null;
        }
    }

    /**
     * Compares title, location, description, millisecond times, agent info, attendee lists,
     * notification, attachments and creator, and ignores ids, statuses and counters. Any of the
     * dereferenced fields being null on the argument throws inside the try and yields false;
     * mTodoAgentInfo and mCreator have no default, so two schedules lacking a creator do not
     * compare equal.
     */
    @Override
    public boolean equals(Object o) {
        if (o == null || getClass() != o.getClass()) {
            return false;
        }
        TodoSchedule that = (TodoSchedule) o;
        try {
            boolean isTitleEqual = TextUtils.equals(that.mScheduleTitle, this.mScheduleTitle);
            boolean isLocationEqual = TextUtils.equals(that.mScheduleLocation, this.mScheduleLocation);
            boolean isDescEqual = TextUtils.equals(that.mScheduleDesc, this.mScheduleDesc);
            boolean isTimeEqual = this.mStartTime == that.mStartTime
                    && this.mEndTime == that.mEndTime;
            boolean isAgentInfoEqual = that.mTodoAgentInfo.equals(this.mTodoAgentInfo);
            boolean isAttendUserEqual = that.mAttendUsers.equals(this.mAttendUsers);
            boolean isAddUserEqual = that.attendeesAdd.equals(this.attendeesAdd);
            boolean isDelUserEqual = that.attendeesDel.equals(this.attendeesDel);
            boolean isNotificationEqual = that.mNotification.equals(this.mNotification);
            boolean isAttachmentsEqual = that.mTodoAttachments.equals(this.mTodoAttachments);
            boolean isCreatorEqual = that.mCreator.equals(this.mCreator);
            return isTitleEqual && isLocationEqual && isDescEqual && isTimeEqual
                    && isAgentInfoEqual && isAttendUserEqual && isNotificationEqual
                    && isAttachmentsEqual && isCreatorEqual && isAddUserEqual && isDelUserEqual;
        } catch (Exception e) {
            TaurusLogger.error("TODO_BIZ", TAG, e.getMessage());
            return false;
        }
    }

    /**
     * True for any agentType other than MINE's key, including a null agentType. False only when
     * there is no agent info.
     */
    public boolean isScheduleAgent() {
        if (mTodoAgentInfo != null) {
            return !TextUtils.equals(mTodoAgentInfo.agentType, TodoAgentType.MINE.key);
        }
        return false;
    }

    /**
     * 以下四种角色的用户可以进行确认日程状态的操作
     */
    public boolean isConfirmUserValid() {
        // mUserState must be non-null, since equals is called on it. It defaults to the attendee
        // role.
        return mUserState.equals("meeting_agent_operator") || mUserState.equals("meeting_organizer")
                || mUserState.equals("meeting_attendence") || mUserState.equals("meeting_normal_checker");
    }

    /**
     * 是否来自 zwdd 系统
     */
    public boolean isZwddConversation() {
        return TextUtils.equals(mSourceType, "zwdd_system");
    }

    /**
     * 日程状态是否有效
     */
    public boolean isMeetingStatusValid() {
        // Any other value, including null, counts as invalid.
        return TextUtils.equals(mScheduleType, "inProgress") ||
                TextUtils.equals(mScheduleType, "notStarted") ||
                TextUtils.equals(mScheduleType, "alreadyOver");
    }

    /**
     * 是否可以操作日程
     */
    public boolean isUserCanOperate() {
        return mUserState.equals("meeting_organizer") || mUserState.equals("meeting_agent_operator");
    }

    /**
     * 是否可以编辑日程
     */
    public boolean isUserCanModify() {
        if (mTodoAgentInfo != null && mUserState.equals("meeting_agent_operator")
                && TextUtils.equals(mTodoAgentInfo.agentType, TodoAgentType.AGENT.key)) {
            if (mTodoAgentInfo.todoUser != null && mCreator != null) {
                return TextUtils.equals(mTodoAgentInfo.todoUser.accountId, mCreator.accountId);
            }
        }
        return mUserState.equals("meeting_organizer");
    }

    /**
     * Returns two-letter weekday codes SU to SA for mStartTime, or "" if the calendar lookup
     * throws.
     */
    public String getWeekOfDay() {
        String week = "";
        try {
            Calendar calendar = Calendar.getInstance();
            // Calendar.getInstance uses the default time zone, so the same instant can land on
            // different days. For example, 0L is Thursday in UTC (giving "TH") but Wednesday
            // evening in UTC-5 (giving "WE").
            calendar.setTimeInMillis(mStartTime);
            switch (calendar.get(Calendar.DAY_OF_WEEK)) {
                case Calendar.SUNDAY:
                    week = "SU";
                    break;
                case Calendar.MONDAY:
                    week = "MO";
                    break;
                case Calendar.TUESDAY:
                    week = "TU";
                    break;
                case Calendar.WEDNESDAY:
                    week = "WE";
                    break;
                case Calendar.THURSDAY:
                    week = "TH";
                    break;
                case Calendar.FRIDAY:
                    week = "FR";
                    break;
                case Calendar.SATURDAY:
                    week = "SA";
                    break;
                default:
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
        return week;
    }

    /**
     * Returns the day of the month, 1 to 31, for mStartTime in the default time zone, and 0 only
     * when the lookup throws.
     */
    public int getMonthOfDay() {
        int day = 0;
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(mStartTime);
            day = calendar.get(Calendar.DATE);
        } catch (Exception e) {
            e.printStackTrace();
            return 0;
        }
        return day;
    }
}
