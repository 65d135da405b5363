package taurus;

import android.app.Activity;

import com.alibaba.ding.calaner.enumeration.CalendarSharePrivilege;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.AgentInfo;
import com.alibaba.wukong.Callback;

/**
 * Real and show start/end are separate pairs. getSortedTime and getSortedString are the
 * CALENDAR_EVENT_ORDER keys, compared in that order.
 */
public interface CalendarEvent {
    long getRealStartTimeMillis();

    long getRealEndTimeMillis();

    boolean isCanceled();

    long getShowStartTimeMillis();

    long getShowEndTimeMillis();

    boolean isRejected();

    int getBodyBgDrawable();

    int getColor();

    int getIndicatorColor();

    CalendarSharePrivilege getPrivilege();

    long getOwnerId();

    String getFolderName();

    String getFolderId();

    String getBizId();

    String getTodoId();

    boolean isOrganizer();

    Attendee getAttendee();

    boolean isMeeting();

    boolean isCalendar();

    boolean isSelfToSelf();

    String getTodoTitle();

    String getTodoNote();

    String getTodoLocation();

    TodoSchedule getTodoSchedule();

    boolean isShowCardStyleBorder();

    boolean shouldShowStrikeThrough();

    boolean isShareCalendar();

    boolean canModifyStartAndEndTimeConcurrently();

    boolean canModifyStartOrEndTimeIndividually();

    String getSubject();

    String getLocation();

    String getMeetingRoom();

    boolean isAllDay();

    boolean isCrossDay();

    String getCalendarId();

    String getUniqueId();

    int getTitleColor();

    int getTitleSelectedColor();

    int getDescColor();

    int getCardStyleTitleColor();

    int getCardStyleSelectedTitleColor();

    int getCardStyleBodyColor();

    AgentInfo getAgentInfo();

    String getTodoCategory();

    boolean isTodoCompleted();

    String getSortedString();

    long getSortedTime();

    DayEventDelegate getDayEventDelegate();

    String getTodoUrl();

    /** The schedule behind a schedule event, with the answers of the person viewing it. */
    boolean isRemoved();

    /** The viewer's answer: "unconfirmed", "accepted" or "rejected". */
    String getConfirmStatus();

    Attendee getCreator();

    /** The meeting code of a video meeting. */
    String getJoinPassword();

    /** The schedule's kind, e.g. "videoMeeting". */
    String getScheduleType();

    /** A meeting's state, e.g. "notStarted" or "inProgress". */
    String getMeetingStatus();

    String getCalendarTypeName();

    /** Whether the schedule overlaps another one of the viewer's. */
    boolean isConflict();

    /** Set on the occurrences of a repeating schedule, empty otherwise. */
    String getRecurrenceId();

    /** The schedule in to-do form (its repeat rule and the rest), or null for other events. */
    TodoSchedule toTodoSchedule();

    interface DayEventDelegate {
        void prepare(Activity activity);

        /**
         * The base implementation of this overload never calls the callback, so callers cannot
         * rely on it firing.
         */
        void prepare(Activity activity, long daybeginInMillis, long dayendInMillis, boolean isMutiday, Callback<Void> callback);
    }
}
