package com.alibaba.ding.calaner.data.object;

import com.alibaba.ding.calaner.enumeration.CalendarSharePrivilege;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.AgentInfo;

import java.util.ArrayList;
import java.util.List;

import taurus.BaseCalendarEvent;

/**
 * Several events of the day view merged into one card. The card draws its top event (the first
 * one given), so the merged event answers every question as that event does.
 */
public class MergeEvent extends BaseCalendarEvent {

    /**
     * Owned copy of the merged events. Every override reads its first element, so the order held
     * here decides which event the card follows.
     */
    private final List<BaseCalendarEvent> events;

    /** events must hold at least one event; the first is the top one. */
    public MergeEvent(List<BaseCalendarEvent> events) {
        // Copying means later changes to the caller's list do not move the top event. An empty
        // list is accepted here, but the first getter call then throws IndexOutOfBoundsException
        // from get(0).
        this.events = new ArrayList<BaseCalendarEvent>(events);
    }

    /** All the merged events, the top one first. */
    public List<BaseCalendarEvent> getEvents() {
        // Returns the held list itself, not a copy, so a caller that clears, sorts or adds to it
        // changes which event every override below reads.
        return events;
    }

    /** The event the card draws and names. */
    public BaseCalendarEvent getTopCalendarDiurnalViewEvent() {
        // Index 0 is read again on each call, so the answer always reflects whatever sits first in
        // the list at that moment.
        return events.get(0);
    }

    /**
     * The real and shown start and end times all come from the top event. The merged card
     * therefore spans the top event's interval, even when a later event in the list runs longer.
     */
    @Override
    public long getRealStartTimeMillis() {
        return getTopCalendarDiurnalViewEvent().getRealStartTimeMillis();
    }

    @Override
    public long getRealEndTimeMillis() {
        return getTopCalendarDiurnalViewEvent().getRealEndTimeMillis();
    }

    /**
     * The cancelled, rejected and removed states belong to the top event alone; the other merged
     * events do not affect what these methods return.
     */
    @Override
    public boolean isCanceled() {
        return getTopCalendarDiurnalViewEvent().isCanceled();
    }

    @Override
    public long getShowStartTimeMillis() {
        return getTopCalendarDiurnalViewEvent().getShowStartTimeMillis();
    }

    @Override
    public long getShowEndTimeMillis() {
        return getTopCalendarDiurnalViewEvent().getShowEndTimeMillis();
    }

    @Override
    public boolean isRejected() {
        return getTopCalendarDiurnalViewEvent().isRejected();
    }

    /**
     * Drawable and colour values pass through unchanged, so the card takes the top event's
     * background, indicator, title and body colours.
     */
    @Override
    public int getBodyBgDrawable() {
        return getTopCalendarDiurnalViewEvent().getBodyBgDrawable();
    }

    @Override
    public int getColor() {
        return getTopCalendarDiurnalViewEvent().getColor();
    }

    @Override
    public int getIndicatorColor() {
        return getTopCalendarDiurnalViewEvent().getIndicatorColor();
    }

    /**
     * Privilege, owner and folder come from the top event, so any check of the merged event's
     * rights is a check of the top event's rights only.
     */
    @Override
    public CalendarSharePrivilege getPrivilege() {
        return getTopCalendarDiurnalViewEvent().getPrivilege();
    }

    @Override
    public long getOwnerId() {
        return getTopCalendarDiurnalViewEvent().getOwnerId();
    }

    @Override
    public String getFolderName() {
        return getTopCalendarDiurnalViewEvent().getFolderName();
    }

    @Override
    public String getFolderId() {
        return getTopCalendarDiurnalViewEvent().getFolderId();
    }

    @Override
    public String getBizId() {
        return getTopCalendarDiurnalViewEvent().getBizId();
    }

    @Override
    public String getTodoId() {
        return getTopCalendarDiurnalViewEvent().getTodoId();
    }

    @Override
    public boolean isOrganizer() {
        return getTopCalendarDiurnalViewEvent().isOrganizer();
    }

    @Override
    public Attendee getAttendee() {
        return getTopCalendarDiurnalViewEvent().getAttendee();
    }

    @Override
    public boolean isMeeting() {
        return getTopCalendarDiurnalViewEvent().isMeeting();
    }

    @Override
    public boolean isCalendar() {
        return getTopCalendarDiurnalViewEvent().isCalendar();
    }

    @Override
    public boolean isSelfToSelf() {
        return getTopCalendarDiurnalViewEvent().isSelfToSelf();
    }

    @Override
    public String getTodoTitle() {
        return getTopCalendarDiurnalViewEvent().getTodoTitle();
    }

    @Override
    public String getTodoNote() {
        return getTopCalendarDiurnalViewEvent().getTodoNote();
    }

    @Override
    public String getTodoLocation() {
        return getTopCalendarDiurnalViewEvent().getTodoLocation();
    }

    @Override
    public TodoSchedule getTodoSchedule() {
        return getTopCalendarDiurnalViewEvent().getTodoSchedule();
    }

    @Override
    public boolean isShowCardStyleBorder() {
        return getTopCalendarDiurnalViewEvent().isShowCardStyleBorder();
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        return getTopCalendarDiurnalViewEvent().shouldShowStrikeThrough();
    }

    @Override
    public boolean isShareCalendar() {
        return getTopCalendarDiurnalViewEvent().isShareCalendar();
    }

    /**
     * Whether the times may be changed is answered for the top event only, even though the merged
     * object holds several events.
     */
    @Override
    public boolean canModifyStartAndEndTimeConcurrently() {
        return getTopCalendarDiurnalViewEvent().canModifyStartAndEndTimeConcurrently();
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return getTopCalendarDiurnalViewEvent().canModifyStartOrEndTimeIndividually();
    }

    @Override
    public String getSubject() {
        return getTopCalendarDiurnalViewEvent().getSubject();
    }

    @Override
    public String getLocation() {
        return getTopCalendarDiurnalViewEvent().getLocation();
    }

    @Override
    public String getMeetingRoom() {
        return getTopCalendarDiurnalViewEvent().getMeetingRoom();
    }

    @Override
    public boolean isAllDay() {
        return getTopCalendarDiurnalViewEvent().isAllDay();
    }

    @Override
    public boolean isCrossDay() {
        return getTopCalendarDiurnalViewEvent().isCrossDay();
    }

    @Override
    public String getCalendarId() {
        return getTopCalendarDiurnalViewEvent().getCalendarId();
    }

    @Override
    public String getUniqueId() {
        return getTopCalendarDiurnalViewEvent().getUniqueId();
    }

    @Override
    public int getTitleColor() {
        return getTopCalendarDiurnalViewEvent().getTitleColor();
    }

    @Override
    public int getTitleSelectedColor() {
        return getTopCalendarDiurnalViewEvent().getTitleSelectedColor();
    }

    @Override
    public int getDescColor() {
        return getTopCalendarDiurnalViewEvent().getDescColor();
    }

    @Override
    public int getCardStyleTitleColor() {
        return getTopCalendarDiurnalViewEvent().getCardStyleTitleColor();
    }

    @Override
    public int getCardStyleSelectedTitleColor() {
        return getTopCalendarDiurnalViewEvent().getCardStyleSelectedTitleColor();
    }

    @Override
    public int getCardStyleBodyColor() {
        return getTopCalendarDiurnalViewEvent().getCardStyleBodyColor();
    }

    @Override
    public AgentInfo getAgentInfo() {
        return getTopCalendarDiurnalViewEvent().getAgentInfo();
    }

    @Override
    public String getTodoCategory() {
        return getTopCalendarDiurnalViewEvent().getTodoCategory();
    }

    @Override
    public boolean isTodoCompleted() {
        return getTopCalendarDiurnalViewEvent().isTodoCompleted();
    }

    /**
     * Both sort keys are the top event's, so sorting places the merged card where the top event
     * alone would sit.
     */
    @Override
    public String getSortedString() {
        return getTopCalendarDiurnalViewEvent().getSortedString();
    }

    @Override
    public long getSortedTime() {
        return getTopCalendarDiurnalViewEvent().getSortedTime();
    }

    /**
     * The delegate handed out is the top event's own object, not one built for the merge.
     */
    @Override
    public DayEventDelegate getDayEventDelegate() {
        return getTopCalendarDiurnalViewEvent().getDayEventDelegate();
    }

    @Override
    public String getTodoUrl() {
        return getTopCalendarDiurnalViewEvent().getTodoUrl();
    }

    @Override
    public boolean isRemoved() {
        return getTopCalendarDiurnalViewEvent().isRemoved();
    }

    @Override
    public String getConfirmStatus() {
        return getTopCalendarDiurnalViewEvent().getConfirmStatus();
    }

    @Override
    public Attendee getCreator() {
        return getTopCalendarDiurnalViewEvent().getCreator();
    }

    @Override
    public String getJoinPassword() {
        return getTopCalendarDiurnalViewEvent().getJoinPassword();
    }

    @Override
    public String getScheduleType() {
        return getTopCalendarDiurnalViewEvent().getScheduleType();
    }

    @Override
    public String getMeetingStatus() {
        return getTopCalendarDiurnalViewEvent().getMeetingStatus();
    }

    @Override
    public String getCalendarTypeName() {
        return getTopCalendarDiurnalViewEvent().getCalendarTypeName();
    }

    @Override
    public boolean isConflict() {
        return getTopCalendarDiurnalViewEvent().isConflict();
    }

    @Override
    public String getRecurrenceId() {
        return getTopCalendarDiurnalViewEvent().getRecurrenceId();
    }

    /**
     * Only the top event is converted; the other merged events add nothing to the returned
     * schedule.
     */
    @Override
    public TodoSchedule toTodoSchedule() {
        return getTopCalendarDiurnalViewEvent().toTodoSchedule();
    }
}
