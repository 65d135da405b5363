/*
 * Wraps another CalendarEvent. It forwards almost everything to the wrapped event: subject, times,
 * ownership, privilege, day-event delegate, to-do fields, meeting fields and confirmation fields.
 * It replaces the look with a fixed green indicator and body and a white title and description,
 * all read through CachedResourceUtil.getCachedColor. The selected and card-style title colors
 * reuse the title color. The card body alone takes the wrapped event's getColor. Methods not
 * overridden here, including getColor, isRejected, isCanceled and the sort keys, use
 * BaseCalendarEvent's defaults, not the wrapped event's values. Because of that, getColor returns
 * the green from getIndicatorColor here.
 */
package taurus;

import com.alibaba.ding.calaner.enumeration.CalendarSharePrivilege;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.AgentInfo;

public class DelegatingCalendarEvent extends BaseCalendarEvent {

    /**
     * Must be non-null for every forwarding method except getMeetingRoom, which returns an empty
     * string when it is null.
     */
    private final CalendarEvent delegate;

    public DelegatingCalendarEvent(CalendarEvent delegate) {
        this.delegate = delegate;
    }

    @Override
    public String getSubject() {
        return delegate.getSubject();
    }

    @Override
    public String getLocation() {
        return delegate.getLocation();
    }

    @Override
    public String getMeetingRoom() {
        return delegate != null ? delegate.getMeetingRoom() : "";

    }

    @Override
    public boolean isAllDay() {
        return delegate.isAllDay();
    }

    @Override
    public boolean isCrossDay() {
        return delegate.isCrossDay();
    }

    @Override
    public long getRealStartTimeMillis() {
        return delegate.getRealStartTimeMillis();
    }

    /**
     * BaseCalendarEvent's fading helpers call this method, so the wrapper fades exactly when the
     * wrapped event's real end has passed.
     */
    @Override
    public long getRealEndTimeMillis() {
        return delegate.getRealEndTimeMillis();
    }

    @Override
    public long getShowStartTimeMillis() {
        return delegate.getShowStartTimeMillis();
    }

    @Override
    public long getShowEndTimeMillis() {
        return delegate.getShowEndTimeMillis();
    }

    /**
     * The green is the same for every wrapped event, so the wrapped event's own indicator color
     * never shows through.
     */
    @Override
    public int getIndicatorColor() {
        return CachedResourceUtil.getCachedColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getBodyColor() {
        return CachedResourceUtil.getCachedColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getTitleColor() {
        return CachedResourceUtil.getCachedColor(AppResources11.ColorRes.ui_common_white1_color);
    }


    /**
     * The same white is used selected or not, so selection does not change the title color.
     */
    @Override
    public int getTitleSelectedColor() {
        return getTitleColor();
    }

    @Override
    public int getCardStyleTitleColor() {
        return getTitleColor();
    }

    @Override
    public int getCardStyleSelectedTitleColor() {
        return getTitleColor();
    }

    /**
     * Uses the wrapped event's color at its own alpha, not the 0x1F alpha that BaseCalendarEvent
     * applies.
     */
    @Override
    public int getCardStyleBodyColor() {
        return delegate.getColor();
    }

    @Override
    public int getDescColor() {
        return CachedResourceUtil.getCachedColor(AppResources11.ColorRes.ui_common_white1_color);
    }

    @Override
    public int getDescSelectedColor() {
        return getDescColor();
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        return delegate.shouldShowStrikeThrough();
    }

    @Override
    public boolean canModifyStartAndEndTimeConcurrently() {
        return delegate.canModifyStartAndEndTimeConcurrently();
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return delegate.canModifyStartOrEndTimeIndividually();
    }

    @Override
    public boolean isShareCalendar() {
        return delegate.isShareCalendar();
    }

    @Override
    public long getOwnerId() {
        return delegate.getOwnerId();
    }

    @Override
    public String getFolderName() {
        return delegate.getFolderName();
    }

    @Override
    public String getFolderId() {
        return delegate.getFolderId();
    }

    @Override
    public String getCalendarId() {
        return delegate.getCalendarId();
    }

    @Override
    public CalendarSharePrivilege getPrivilege() {
        return delegate.getPrivilege();
    }

    /**
     * Returning the wrapped event's delegate means prepare calls reach the wrapped event's
     * behavior, not the do-nothing default.
     */
    @Override
    public DayEventDelegate getDayEventDelegate() {
        return delegate.getDayEventDelegate();
    }

    @Override
    public String getBizId() {
        return delegate.getBizId();
    }

    @Override
    public boolean isMeeting() {
        return delegate.isMeeting();
    }

    @Override
    public boolean isCalendar() {
        return delegate.isCalendar();
    }

    @Override
    public boolean isSelfToSelf() {
        return delegate.isSelfToSelf();
    }

    @Override
    public boolean isOrganizer() {
        return delegate.isOrganizer();
    }

    @Override
    public String getTodoId() {
        return delegate.getTodoId();
    }

    @Override
    public Attendee getAttendee() {
        return delegate.getAttendee();
    }

    @Override
    public String getTodoTitle() {
        return delegate.getTodoTitle();
    }

    @Override
    public String getTodoNote() {
        return delegate.getTodoNote();
    }

    @Override
    public String getTodoLocation() {
        return delegate.getTodoLocation();
    }

    @Override
    public AgentInfo getAgentInfo() {
        return delegate.getAgentInfo();
    }

    @Override
    public String getTodoCategory() {
        return delegate.getTodoCategory();
    }

    @Override
    public boolean isTodoCompleted() {
        return delegate.isTodoCompleted();
    }

    @Override
    public String getTodoUrl() {
        return delegate.getTodoUrl();
    }

    @Override
    public TodoSchedule getTodoSchedule() {
        return delegate.getTodoSchedule();
    }

    /**
     * Returns -1 whatever drawable the wrapped event reports.
     */
    @Override
    public int getBodyBgDrawable() {
        return -1;
    }

    @Override
    public boolean isRemoved() {
        return delegate.isRemoved();
    }

    @Override
    public String getConfirmStatus() {
        return delegate.getConfirmStatus();
    }

    @Override
    public Attendee getCreator() {
        return delegate.getCreator();
    }

    @Override
    public String getJoinPassword() {
        return delegate.getJoinPassword();
    }

    @Override
    public String getScheduleType() {
        return delegate.getScheduleType();
    }

    @Override
    public String getMeetingStatus() {
        return delegate.getMeetingStatus();
    }

    @Override
    public String getCalendarTypeName() {
        return delegate.getCalendarTypeName();
    }

    @Override
    public boolean isConflict() {
        return delegate.isConflict();
    }

    @Override
    public String getRecurrenceId() {
        return delegate.getRecurrenceId();
    }

    @Override
    public TodoSchedule toTodoSchedule() {
        return delegate.toTodoSchedule();
    }
}
