/*
 * Models an event made from just a subject and a start and end time, each used as both the real
 * and the shown time. Colors are a fixed green indicator and body and a white title and
 * description, read through CachedResourceUtil.getColor. The selected and card title colors reuse
 * the title color. The card body equals the indicator color, so the base class's 0x1F alpha is not
 * applied. The to-do fields, agent info and to-do schedule are null. The owner is looked up as the
 * current user.
 */
package taurus;

import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.taurus.todo.model.agency.AgentInfo;

public class SimpleCalendarEvent extends BaseCalendarEvent {
    private final String subject;
    /**
     * getSpan in CalendarEvent divides the shown length by 60000, so a start of 0 and an end of
     * 5400000 give a span of 90 minutes.
     */
    private final long startMillis;
    private final long endMillis;

    public SimpleCalendarEvent(String subject, long startMillis, long endMillis) {
        this.subject = subject;
        this.startMillis = startMillis;
        this.endMillis = endMillis;
    }

    @Override
    public String getSubject() {
        return subject;
    }

    @Override
    public long getRealStartTimeMillis() {
        return startMillis;
    }

    @Override
    public long getRealEndTimeMillis() {
        return endMillis;
    }

    @Override
    public long getShowStartTimeMillis() {
        return startMillis;
    }

    @Override
    public long getShowEndTimeMillis() {
        return endMillis;
    }

    @Override
    public int getIndicatorColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getBodyColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_green1_color);
    }

    @Override
    public int getTitleColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_white1_color);
    }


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
     * The full indicator color is used, with no transparency added.
     */
    @Override
    public int getCardStyleBodyColor() {
        return getIndicatorColor();
    }

    @Override
    public int getDescColor() {
        return CachedResourceUtil.getColor(AppResources11.ColorRes.ui_common_white1_color);
    }

    @Override
    public int getDescSelectedColor() {
        return getDescColor();
    }

    @Override
    public String getTodoId() {
        return null;
    }

    @Override
    public boolean isOrganizer() {
        return false;
    }

    @Override
    public Attendee getAttendee() {
        return null;
    }

    /**
     * Both time-change checks return true, so the start and end can be moved together or
     * separately.
     */
    @Override
    public boolean canModifyStartAndEndTimeConcurrently() {
        return true;
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return true;
    }

    /**
     * Reads the current user's id on each call; nothing is stored in the event.
     */
    @Override
    public long getOwnerId() {
        return UserProfileManager.getInstance().getUserId();
    }

    @Override
    public String getTodoTitle() {
        return null;
    }

    @Override
    public String getTodoNote() {
        return null;
    }

    @Override
    public String getTodoLocation() {
        return null;
    }

    @Override
    public AgentInfo getAgentInfo() {
        return null;
    }

    @Override
    public String getBizId() {
        return "";
    }

    /**
     * Returns -1, the same value DelegatingCalendarEvent uses.
     */
    @Override
    public int getBodyBgDrawable() {
        return -1;
    }

    @Override
    public String getTodoCategory() {
        return null;
    }

    @Override
    public boolean isTodoCompleted() {
        return false;
    }

    @Override
    public String getTodoUrl() {
        return null;
    }

    /**
     * Returns null directly, without going through toTodoSchedule as BaseCalendarEvent does.
     */
    @Override
    public TodoSchedule getTodoSchedule() {
        return null;
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        return false;
    }
}
