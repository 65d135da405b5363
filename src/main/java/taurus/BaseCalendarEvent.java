/*
 * Supplies default answers for most CalendarEvent methods, so a subclass overrides only what it
 * actually carries. getAgentInfo is the exception and stays abstract. Most getters here give an
 * empty string, null, zero or false, and getPrivilege gives NO_PERMISSION. The colors all derive
 * from getIndicatorColor: getColor returns it, and the card-style title and body colors put an
 * alpha on it. The fading helpers compare ActivityUtils.currentTimeMillis with
 * getRealEndTimeMillis, so an event whose end has passed draws lighter. The selection flag is the
 * only state held here; it is written by setSelected and read by isSelected.
 */
package taurus;

import android.app.Activity;
import android.support.v4.graphics.ColorUtils;

import com.alibaba.android.dingtalkui.dark.ThemeHelper;
import com.alibaba.ding.calaner.enumeration.CalendarSharePrivilege;
import com.alibaba.taurus.todo.bean.todo.TodoSchedule;
import com.alibaba.taurus.todo.model.Attendee;
import com.alibaba.wukong.Callback;

public abstract class BaseCalendarEvent implements CalendarEvent {
    public static final String ID_SPLIT_CHAR = "_";

    /**
     * Private selection flag, false until setSelected(true) is called; only setSelected and
     * isSelected touch it.
     */
    private boolean mIsSelected = false;

    protected int mDay;
    protected boolean mIsFirstItem = false;
    protected boolean mIsLastItem = false;

    /**
     * Returning the indicator color means a subclass that overrides only getIndicatorColor also
     * changes getColor, the card body color and the card title color.
     */
    @Override
    public int getColor() {
        return getIndicatorColor();
    }

    @Override
    public boolean isRemoved() {
        return false;
    }

    @Override
    public String getConfirmStatus() {
        return null;
    }

    @Override
    public Attendee getCreator() {
        return null;
    }

    @Override
    public String getJoinPassword() {
        return null;
    }

    @Override
    public String getScheduleType() {
        return null;
    }

    @Override
    public String getMeetingStatus() {
        return null;
    }

    @Override
    public String getCalendarTypeName() {
        return "";
    }

    @Override
    public boolean isConflict() {
        return false;
    }

    @Override
    public String getRecurrenceId() {
        return "";
    }

    @Override
    public TodoSchedule toTodoSchedule() {
        return null;
    }

    public int getEventIconResId() {
        return AppResources11.StringRes.icon_calendar;
    }

    public void setSelected(boolean selected) {
        mIsSelected = selected;
    }

    public boolean isSelected() {
        return mIsSelected;
    }

    @Override
    public CalendarSharePrivilege getPrivilege() {
        return CalendarSharePrivilege.NO_PERMISSION;
    }

    /**
     * Builds a new delegate on each call, and both of its prepare methods do nothing, so a
     * callback handed to the five-argument prepare is never invoked.
     */
    @Override
    public DayEventDelegate getDayEventDelegate() {
        return new DayEventDelegate() {
            @Override
            public void prepare(Activity activity) {
            }

            @Override
            public void prepare(Activity activity, long startTimeMillis, long endTimeMillis, boolean isAllDay, Callback<Void> callback) {

            }
        };
    }

    /**
     * Once the current time reaches the real end, the alpha is 102 (40% of 255); before that it is
     * 255, fully opaque. With the default end of 0, any present time counts as past, so the event
     * always fades unless getRealEndTimeMillis is overridden.
     */
    public int getAlphaInt() {
        return ActivityUtils.currentTimeMillis() >= getRealEndTimeMillis() ? 102 : 255;
    }

    /**
     * Float form of getAlphaInt with the same cutoff: 0.4f matches 102/255.
     */
    public float getAlphaFloat() {
        return ActivityUtils.currentTimeMillis() >= getRealEndTimeMillis() ? 0.4f : 1f;
    }

    /**
     * In dark mode the indicator color is used as is; otherwise ColorAdjuster.adjust transforms it
     * first. Either way, the alpha from getCardStyleTitleAlphaInt replaces the original alpha. For
     * example, in dark mode an indicator of 0xFF00AA00 after the end becomes 0x7F00AA00.
     */
    @Override
    public int getCardStyleTitleColor() {
        return ThemeHelper.isDarkMode() ? ColorUtils.setAlphaComponent(getIndicatorColor(), getCardStyleTitleAlphaInt()) : ColorUtils.setAlphaComponent(ColorAdjuster.adjust(getIndicatorColor()), getCardStyleTitleAlphaInt());
    }

    /**
     * 127 is about half of 255, so an ended event's card title drops to half opacity, while
     * getAlphaInt goes down to 40%.
     */
    public int getCardStyleTitleAlphaInt() {
        return ActivityUtils.currentTimeMillis() >= getRealEndTimeMillis() ? 127 : 255;
    }

    @Override
    public int getCardStyleSelectedTitleColor() {
        return ResourceUtils.getColor(AppResources11.ColorRes.ui_common_white1_color);
    }

    /**
     * Keeps the red, green and blue of getColor and sets the alpha to 0x1F (31 of 255, about 12%),
     * so 0xFF336699 becomes 0x1F336699.
     */
    @Override
    public int getCardStyleBodyColor() {
        return ColorUtils.setAlphaComponent(getColor(), 0x1F);
    }

    @Override
    public boolean isShowCardStyleBorder() {
        return false;
    }

    @Override
    public boolean shouldShowStrikeThrough() {
        return false;
    }

    @Override
    public boolean canModifyStartAndEndTimeConcurrently() {
        return false;
    }

    @Override
    public boolean canModifyStartOrEndTimeIndividually() {
        return false;
    }

    public boolean isShowOperationAction() {
        return false;
    }

    public boolean canShareCalendarEnterDetail() {
        return true;
    }

    @Override
    public boolean isRejected() {
        return false;
    }

    @Override
    public boolean isCanceled() {
        return false;
    }


    public boolean isTaskOrTbTask() {
        return false;
    }

    public boolean isUnknownType() {
        return false;
    }

    @Override
    public String getBizId() {
        return null;
    }

    @Override
    public int getBodyBgDrawable() {
        return 0;
    }

    public int getBodyColor() {
        return 0;
    }

    @Override
    public String getCalendarId() {
        return "";
    }

    @Override
    public int getDescColor() {
        return 0;
    }

    public int getDescSelectedColor() {
        return 0;
    }

    public String getEventId() {
        return "";
    }

    public String getEventSubject() {
        return "";
    }

    public String getEventTime(boolean withDate) {
        return "";
    }

    @Override
    public String getFolderId() {
        return "";
    }

    @Override
    public String getFolderName() {
        return "";
    }

    /**
     * The default of 0 is fully transparent black, so every color derived from it stays invisible
     * until a subclass overrides this method.
     */
    @Override
    public int getIndicatorColor() {
        return 0;
    }

    @Override
    public String getLocation() {
        return "";
    }

    @Override
    public String getMeetingRoom() {
        return "";
    }

    @Override
    public long getOwnerId() {
        return 0L;
    }

    @Override
    public long getRealEndTimeMillis() {
        return 0L;
    }

    @Override
    public long getRealStartTimeMillis() {
        return 0L;
    }

    @Override
    public long getShowEndTimeMillis() {
        return 0L;
    }

    /** No to-do page by default: only an event that carries a to-do link has one. */
    @Override
    public String getTodoUrl() {
        return null;
    }

    /** The to-do form of this event, as toTodoSchedule makes it. */
    @Override
    public TodoSchedule getTodoSchedule() {
        return toTodoSchedule();
    }

    /** Not a to-do by default: no to-do id, title, note or location. */
    @Override
    public String getTodoId() {
        return null;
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

    /** No attendee answer of the viewer by default. */
    @Override
    public Attendee getAttendee() {
        return null;
    }

    @Override
    public boolean isOrganizer() {
        return false;
    }

    /** Not a to-do by default, so no to-do category. */
    @Override
    public String getTodoCategory() {
        return null;
    }

    /** Not a to-do by default, so never a completed one. */
    @Override
    public boolean isTodoCompleted() {
        return false;
    }

    @Override
    public long getShowStartTimeMillis() {
        return 0L;
    }

    /**
     * With the default empty string and sort time 0, two events that override neither compare as
     * equal under EventComparators.CALENDAR_EVENT_ORDER.
     */
    @Override
    public String getSortedString() {
        return "";
    }

    @Override
    public long getSortedTime() {
        return 0L;
    }

    @Override
    public String getSubject() {
        return null;
    }

    @Override
    public int getTitleColor() {
        return 0;
    }

    @Override
    public int getTitleSelectedColor() {
        return 0;
    }

    @Override
    public String getUniqueId() {
        return "";
    }

    @Override
    public boolean isAllDay() {
        return false;
    }

    @Override
    public boolean isCalendar() {
        return false;
    }

    @Override
    public boolean isCrossDay() {
        return false;
    }

    @Override
    public boolean isMeeting() {
        return false;
    }

    @Override
    public boolean isSelfToSelf() {
        return false;
    }

    @Override
    public boolean isShareCalendar() {
        return false;
    }

}
