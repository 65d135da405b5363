package taurus;

import android.app.Activity;
import android.view.View;

import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Schedule;

import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Callbacks of the schedule tab's views.
 */
public final class ViewCallbacks {

  private ViewCallbacks() {
  }

  /**
   * What NewSchedulePresenter and the setting drawer ask of the schedule tab: the loading state,
   * the loaded schedules and events, the calendar adapters and week pager, the selected date,
   * the view mode (list, day or week) and the staff whose calendar is shown.
   */
  public interface ViewListener extends ViewLifecycle<Object> {
    /** A load starts: shows the loading state. */
    void onRefresh();

    /** A load has ended: closes the loading and refresh states. */
    void onShown();

    void onSchedulesLoaded(List<Schedule> schedules, TodoStaff staff);

    void onError(ApiError apiError);

    Activity getActivity5();

    /** The month pager's day cells. */
    void onEventRemoved(ViewFactory adapter);

    /** The week pager's day cells. */
    void onEventChanged(ViewFactory adapter);

    /** The calendar mode (EnumCalendarMode value) is chosen. */
    void onDayChanged(int calendarMode);

    void onCalendarChanged(Calendar calendar);

    TodoStaff getCurrentStaff();

    List<TodoStaff> getStaffList();

    /** Week view (three-day) mode. */
    boolean isEditable();

    /** Day view mode. */
    boolean isToday();

    /** List mode. */
    boolean isVisibleToUser();

    void onLoadStart();

    void onLoadFinish();

    void onEventsLoaded(List<CalendarEvent> events);

    /** The selected date has changed: the pagers follow it and the events are reloaded. */
    void onRefresh5();

    void onScrollStart();

    void onScrollEnd();

    void onReset();

    void onPageChanged(WeekViewAdapter adapter);

    void onViewModeChanged(int position);

    void onStaffSelected(TodoStaff staff, boolean isFirstTime);

    void onDateClicked(Date start, View attachedView, TodoStaff staff);
  }
}
