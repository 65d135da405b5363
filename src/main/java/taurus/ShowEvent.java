/*
 * Adapts a Schedule shown on a given reference day to the calendar event model, supplying sort
 * keys, display times, colors, identifiers and a click delegate. Start and end fall back to the
 * reference time when the schedule or its times are missing. The sort key is derived once, at
 * construction, from those values. Styling that depends on status (pending, cancelled, rejected,
 * ended) is read through ScheduleStatusUtils on each call. getDayEventDelegate returns a delegate
 * that either shows a toast for a removed schedule or opens its meeting detail screen.
 */
package taurus;

import android.app.Activity;
import android.support.v4.graphics.ColorUtils;
import android.text.TextUtils;

import com.alibaba.ding.calaner.data.object.EventType;
import com.alibaba.ding.calaner.enumeration.CalendarSharePrivilege;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.AgentInfo;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.wukong.Callback;

import java.util.Objects;

/**
 * 展现事件类
 */
public class ShowEvent extends BaseCalendarEvent implements SortableItem {
    /**
     * 展现日历事件对象
     */
    private final Schedule schedule;
    /**
     * The time of the day this schedule is shown on; it stands in for missing start or end times
     * and is part of equality and of the event id.
     */
    private final long referenceMillis;
    /**
     * Fixed at construction, so later changes to the schedule's times do not move the event in
     * sorted order.
     */
    private final long sortKey;

    @Override
    public CalendarEvent.DayEventDelegate getDayEventDelegate() {
        return createDelegate();
    }

    public ShowEvent(long referenceMillis, Schedule schedule) {
        this.referenceMillis = referenceMillis;
        this.schedule = schedule;
        // Must follow the two assignments above, because computeSortKey reads schedule and
        // referenceMillis through getSortTimeMillis and getEndTimeMillis.
        this.sortKey = computeSortKey();
    }

    public EventType getEventType() {
        // isUnknownType returns false in this class, so this yields SHOW unless a subclass
        // overrides it.
        if (isUnknownType()) {
            return EventType.UNKNOWN;
        }
        return EventType.SHOW;
    }

    // 开始时间，无日程或无开始时间时取参考时间
    @Override
    public long getSortTimeMillis() {
        if (schedule == null || schedule.start == null) {
            return referenceMillis;
        }
        return schedule.start.timeStamp;
    }

    /**
     * Falls back to referenceMillis just as getSortTimeMillis does, so a schedule without times
     * has zero length at the reference point.
     */
    public long getEndTimeMillis() {
        if (schedule == null || schedule.end == null) {
            return referenceMillis;
        }
        return schedule.end.timeStamp;
    }

    @Override
    public long getSortedTime() {
        return sortKey;
    }

    @Override
    public String getSortedString() {
        return getSubject();
    }

    /**
     * A null schedule sorts at 0; otherwise start, end and reference go through
     * EventComparators.adjustTimestamp with false as the first flag.
     */
    private long computeSortKey() {
        if (schedule == null) {
            return 0L;
        }
        return EventComparators.adjustTimestamp(false, getSortTimeMillis(), getEndTimeMillis(), referenceMillis);
    }

    @Override
    public String getSubject() {
        // The unknown-type branch comes first, so its placeholder text wins even when a subject
        // exists.
        if (isUnknownType()) {
            return CachedResourceUtil.getStringById(AppResources11.StringRes.dt_calendar_version_too_old);
        }
        // A missing schedule or event yields an empty string instead of null; getLocation follows
        // the same rule.
        if (schedule == null || schedule.event == null) {
            return "";
        }
        return schedule.event.subject;
    }

    @Override
    public String getLocation() {
        if (schedule == null || schedule.event == null) {
            return "";
        }
        return schedule.event.location;
    }

    @Override
    public boolean isCrossDay() {
        // A null schedule counts as single-day without consulting CalendarDateUtil.
        if (schedule == null) {
            return false;
        }
        return CalendarDateUtil.isCrossDay(getSortTimeMillis(), getEndTimeMillis());
    }

    @Override
    public long getRealStartTimeMillis() {
        return getSortTimeMillis();
    }

    @Override
    public long getRealEndTimeMillis() {
        return getEndTimeMillis();
    }

    @Override
    public long getShowStartTimeMillis() {
        return getSortTimeMillis();
    }

    /**
     * Pads short events to at least 30 minutes (1,800,000 ms) before
     * CalendarDateUtil.toShowEndTime: 10:00–10:10 is shown until 10:30, while 10:00–11:00 keeps
     * its end. A null schedule gives 0.
     */
    @Override
    public long getShowEndTimeMillis() {
        if (schedule == null) {
            return 0;
        }
        /**
         * 对于时长特别短的会议进行最小时长限制
         */
        return CalendarDateUtil.toShowEndTime(Math.max(getEndTimeMillis(), getSortTimeMillis() + 30 * 60 * 1000L));
    }

    /**
     * Both time-editing checks return false whatever the schedule's state.
     */
    @Override
    public boolean canModifyStartAndEndTimeConcurrently() {
        return false;
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return false;
    }

    @Override
    public boolean canShareCalendarEnterDetail() {
        return false;
    }

    @Override
    public int getIndicatorColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getCardStyleBodyColor() {
        // Pending-response cards use the foreground color at full alpha 255; the others use the
        // green event color at alpha 31 of 255, about 12 percent.
        if (ScheduleStatusUtils.isPendingResponse(schedule)) {
            return ColorUtils.setAlphaComponent(CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_fg_color), 255);
        }
        return ColorUtils.setAlphaComponent(getColor(), 31);
    }

    @Override
    public boolean isShowCardStyleBorder() {
        return ScheduleStatusUtils.isPendingResponse(schedule);
    }

    @Override
    public int getCardStyleTitleAlphaInt() {
        // Once the current time reaches the real end, the title drops to alpha 127, about half
        // opacity.
        return ActivityUtils.currentTimeMillis() >= getRealEndTimeMillis()
                ? 127 : 255;
    }

    @Override
    public boolean isCanceled() {
        return ScheduleStatusUtils.isCancelled(schedule);
    }

    @Override
    public boolean isRejected() {
        return ScheduleStatusUtils.isRejected(schedule);
    }

    @Override
    public int getBodyColor() {
        return ResourceUtils.getColor(AppResources11.ColorRes.ui_common_fg_z1_color);
    }

    @Override
    public int getBodyBgDrawable() {
        // The background drawable applies only when the feature switch is off and the schedule is
        // not over, is unconfirmed and is not cancelled; -1 means no drawable.
        final boolean isWaitProcess = !FeatureSwitch2.isEnabled() && !ScheduleStatusUtils.isOver(schedule) && ScheduleStatusUtils.isUnconfirmed(schedule);
        if (!ScheduleStatusUtils.isCancelled(schedule) && isWaitProcess) {
            return AppResources11.DrawableRes.calendar_meeting_init_bg;
        }
        return -1;
    }

    @Override
    public int getTitleColor() {
        // In RTL layouts an ended event always gets the level-3 color; otherwise, and always in
        // LTR, strike-through picks level 3 over level 1.
        return (RtlUtil.isRtl() ?
                (ActivityUtils.currentTimeMillis() >= getRealEndTimeMillis() ?
                        CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_level3_base_color)
                        : (CachedResourceUtil.getColor(shouldShowStrikeThrough()
                        ? AppResources11.ColorRes.ui_common_level3_base_color
                        : AppResources11.ColorRes.ui_common_level1_base_color))) :
                CachedResourceUtil.getColor(shouldShowStrikeThrough()
                        ? AppResources11.ColorRes.ui_common_level3_base_color
                        : AppResources11.ColorRes.ui_common_level1_base_color));
    }

    @Override
    public int getDescColor() {
        return CachedResourceUtil.getColor(shouldShowStrikeThrough() ? AppResources11.ColorRes.ui_common_level3_base_color : AppResources11.ColorRes.ui_common_level1_base_color);
    }

    @Override
    public int getTitleSelectedColor() {
        return ResourceUtils.getColor(AppResources11.ColorRes.ui_common_white1_color);
    }

    @Override
    public int getDescSelectedColor() {
        return ResourceUtils.getColor(AppResources11.ColorRes.ui_common_white1_color);
    }


    @Override
    public boolean shouldShowStrikeThrough() {
        // Cancelled or rejected schedules are struck through, and this same check picks the
        // level-3 title and description colors.
        return ScheduleStatusUtils.isCancelled(schedule) || ScheduleStatusUtils.isRejected(schedule);
    }

    @Override
    public long getOwnerId() {
        if (schedule == null || schedule.creator == null) {
            return 0L;
        }
        // accountId must be a decimal long; Long.parseLong throws NumberFormatException on
        // anything else, null included.
        return Long.parseLong(schedule.creator.accountId);
    }

    @Override
    public String getBizId() {
        return "";
    }

    @Override
    public String getFolderName() {
        if (schedule == null) {
            return "";
        }
        // An empty or missing source name gives an empty folder name; otherwise the name is placed
        // into a localized string resource.
        if (TextUtils.isEmpty(schedule.sourceName)) {
            return "";
        }
        return AppContext2.getInstance().getApplication().getString(AppResources11.StringRes.schedule_information_sources, schedule.sourceName);
    }

    @Override
    public String getFolderId() {
        if (schedule == null) {
            return "";
        }
        return schedule.sourceType;
    }

    @Override
    public String getCalendarId() {
        if (schedule == null) {
            return "";
        }
        return schedule.calendarId;
    }

    @Override
    public CalendarSharePrivilege getPrivilege() {
        return CalendarSharePrivilege.NO_PERMISSION;
    }

    @Override
    public boolean isAllDay() {
        return false;
    }

    @Override
    public boolean isTaskOrTbTask() {
        return false;
    }

    @Override
    public boolean isMeeting() {
        return false;
    }

    @Override
    public boolean isCalendar() {
        return true;
    }

    @Override
    public boolean isShareCalendar() {
        return false;
    }

    @Override
    public boolean isShowOperationAction() {
        return false;
    }

    /**
     * Each call builds a new delegate; none is cached on the event.
     */
    public ShowEventDelegate createDelegate() {
        return new ShowEventDelegate();
    }

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;

        if (!(o instanceof ShowEvent)) return false;

        final ShowEvent dayViewEvent = (ShowEvent) o;

        // properties
        if (sortKey != dayViewEvent.sortKey) {
            return false;
        }
        // Compares the same three fields that hashCode mixes, keeping the two consistent;
        // schedules are compared with their own equals through Objects.equals.
        if (referenceMillis != dayViewEvent.referenceMillis) {
            return false;
        }
        return Objects.equals(schedule, dayViewEvent.schedule);
    }

    @Override
    public int hashCode() {
        // Folds each long's high and low 32 bits into an int before combining them with the usual
        // multiplier of 31.
        int result = (int) (sortKey ^ (sortKey >>> 32));
        result = 31 * result + (int) (referenceMillis ^ (referenceMillis >>> 32));
        result = 31 * result + (schedule != null ? schedule.hashCode() : 0);
        return result;
    }

    @Override
    public String toString() {
        return "ShowEvent{" +
                "mInstanceShowObject=" + schedule +
                ", mDay=" + mDay +
                ", mIsFirstItem=" + mIsFirstItem +
                ", mIsLastItem=" + mIsLastItem +
                '}';
    }

    @Override
    public int getEventIconResId() {
        return AppResources11.StringRes.icon_calendar;
    }

    @Override
    public String getEventTime(boolean needShowStartTime) {
        if (schedule == null) {
            return "";
        }
        return needShowStartTime
                ? TimeFormatter.formatStartTime(getShowStartTimeMillis())
                : TodoTimeUtils.formatTimeRange(getSortTimeMillis(), getEndTimeMillis());
    }

    @Override
    public String getEventSubject() {
        return getSubject();
    }

    @Override
    public String getEventId() {
        // Joins type, source name, calendar id and reference millis with underscores and ends with
        // one, e.g. SHOW_src_c1_86400000_, so the same schedule on two days gets two ids.
        return StringUtils3.concat(
                getEventType().name(), "_", schedule != null ? schedule.sourceName : "", "_", getCalendarId(), "_", String.valueOf(referenceMillis), "_");
    }

    @Override
    public String getUniqueId() {
        return getEventId();
    }

    @Override
    public boolean isSelfToSelf() {
        return ScheduleStatusUtils.isCreatedByMe(schedule);
    }

    @Override
    public boolean isRemoved() {
        return schedule.removeFlag;
    }

    @Override
    public String getConfirmStatus() {
        return schedule.confirmStatus;
    }

    @Override
    public Attendee getCreator() {
        return schedule.creator;
    }

    @Override
    public String getJoinPassword() {
        return schedule.event.joinPassword;
    }

    @Override
    public String getScheduleType() {
        return schedule.eventType;
    }

    @Override
    public String getMeetingStatus() {
        return schedule.event.meetingStatus;
    }

    @Override
    public AgentInfo getAgentInfo() {
        if (schedule != null) {
            return schedule.agentInfo;
        }
        return null;
    }

    @Override
    public String getCalendarTypeName() {
        // A missing calendarType and an empty type name both yield an empty string.
        if (schedule == null || schedule.calendarType == null
                || TextUtils.isEmpty(schedule.calendarType.calendarTypeName)) {
            return "";
        }
        return schedule.calendarType.calendarTypeName;
    }

    @Override
    public boolean isUnknownType() {
        return false;
    }

    @Override
    public boolean isConflict() {
        return schedule.conflictFlag;
    }

    @Override
    public String getRecurrenceId() {
        // A null schedule gives an empty string rather than null, as getFolderId and getCalendarId
        // also do.
        if (schedule == null) {
            return "";
        }
        return schedule.recurrenceId;
    }

    @Override
    public TodoSchedule toTodoSchedule() {
        return schedule != null ? TodoConverter.toTodoSchedule(schedule) : null;
    }

    public class ShowEventDelegate implements CalendarEvent.DayEventDelegate {
        @Override
        public void prepare(Activity activity) {
            if (schedule != null) {
                // A removed schedule only shows a toast, worded for a video meeting when eventType
                // is "videoMeeting", and returns before any screen opens; a null schedule does
                // nothing.
                if (schedule.removeFlag) {
                    if(TextUtils.equals(schedule.eventType, "videoMeeting")){
                        ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringRes(AppResources11.StringRes.todo_remove_attends_check_meeting_detail));
                    }else{
                        ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringRes(AppResources11.StringRes.todo_remove_attends_check_schedule_detail));
                    }
                    return;
                }

                Principal principal = null;
                if(schedule.agentInfo != null) {
                    principal = schedule.agentInfo.principal;
                }

                // Agent type and principal are passed only when agentInfo exists; otherwise both
                // are null.
                MeetingDetailHolderActivity.startByMeeting(activity, schedule.calendarId, schedule.recurrenceId,schedule.agentInfo != null ? schedule.agentInfo.agentType : null,principal);
            }
        }

        @Override
        public void prepare(Activity activity, long startTime, long endTime, boolean lunar, Callback<Void> lunarCallback) {

        }
    }
}
