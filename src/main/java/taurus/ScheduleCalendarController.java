package taurus;

import android.support.v4.util.LongSparseArray;

import com.alibaba.taurus.config.ConfigService;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoConfigMsg;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.Collections;
import java.util.List;

/**
 * Drives a ScheduleLoader for the schedule tab: loads the day markers and schedules of the three
 * months around the selected day once (the loaded range), refreshes single days and weeks inside
 * it, and answers the events of a day or a week from the loader's caches. The "hide rejected" and
 * "hide cancelled" switches of the to-do settings filter every request; a change of them
 * (TodoConfigMsg) is handed to the ListenerCallback.
 */
public class ScheduleCalendarController {

  private static final long DAY_MILLIS = 24L * 60 * 60 * 1000;

  public interface ListenerCallback {
    void onConfigChanged();
  }

  private final ScheduleLoader loader;
  private ListenerCallback listener;
  /** Start (inclusive) and end (exclusive) of the loaded range; -1 when nothing is loaded. */
  private long rangeStart = -1;
  private long rangeEnd = -1;
  private boolean hideRejected = true;
  private boolean hideCanceled = true;

  private final EventListener2<TodoConfigMsg> configListener = new EventListener2<TodoConfigMsg>() {
    @Override
    public void onMessage(TodoConfigMsg event) {
      hideRejected = event.hideRejectedEnable;
      hideCanceled = event.hideCanceledEnable;
      if (listener != null) {
        listener.onConfigChanged();
      }
    }
  };

  public ScheduleCalendarController(ScheduleApi scheduleApi) {
    loader = new ScheduleLoader(scheduleApi);
    ConfigService configService = TaurusSdk.getService(ConfigService.class);
    if (configService != null) {
      hideRejected = Boolean.parseBoolean(configService.getString("user_config", "hideRejected", "true"));
      hideCanceled = Boolean.parseBoolean(configService.getString("user_config", "hideCanceled", "true"));
    }
    TaurusSdk.addEventListener(TodoConfigMsg.class, configListener);
  }

  public void addCallback(final ScheduleLoadListener callback) {
    loader.setRefreshListener(new ScheduleDataSource.RefreshListener() {
      @Override
      public void onStart() {
        callback.onStart();
      }

      @Override
      public void onFinish() {
        callback.onFinish();
      }
    });
  }

  public void setListener(ListenerCallback listener) {
    this.listener = listener;
  }

  public void unregisterConfigListener() {
    TaurusSdk.removeEventListener(TodoConfigMsg.class, configListener);
  }

  /** Forgets the loaded range, so the next loadDateRange fetches the whole range again. */
  public void resetRange() {
    rangeStart = -1;
    rangeEnd = -1;
  }

  /** Whether the day of that time has at least one schedule. */
  public boolean isDayLoaded(long day) {
    Boolean marked = loader.getTimeCache().get(DayTimeUtil.getDayStart(day));
    return marked != null && marked;
  }

  /**
   * Outside the loaded range (or after resetRange) the markers and schedules of the previous, the
   * day's and the next month are fetched; inside it only the day is refreshed, or its week when
   * the week view is shown (editable).
   */
  public void loadDateRange(CalendarDay2 day, TodoStaff staff, boolean editable) {
    if (day == null || staff == null) {
      return;
    }
    long time = day.getTimeInMillis();
    if (rangeStart < 0 || time < rangeStart || time >= rangeEnd) {
      Calendar calendar = day.getCalendar();
      calendar.set(Calendar.DAY_OF_MONTH, 1);
      calendar.add(Calendar.MONTH, -1);
      rangeStart = calendar.getTimeInMillis();
      calendar.add(Calendar.MONTH, 3);
      rangeEnd = calendar.getTimeInMillis();
      loader.refreshScheduleTimes(rangeStart, rangeEnd, staff, !hideRejected, !hideCanceled);
      loader.refreshSchedules(rangeStart, rangeEnd, staff, !hideRejected, !hideCanceled);
    } else {
      prefetchSchedules(day, staff, editable);
    }
  }

  /** Fetches the schedules of the day, or of its week when editable, into the day cache. */
  public void prefetchSchedules(CalendarDay2 day, TodoStaff staff, boolean editable) {
    if (day == null || staff == null) {
      return;
    }
    long start = editable ? weekStart(day.getTimeInMillis()) : day.getTimeInMillis();
    long end = start + (editable ? 7 : 1) * DAY_MILLIS;
    loader.refreshScheduleDay(start, end, staff, !hideRejected, !hideCanceled);
  }

  /**
   * The events of the day of timeInMills, in sort order: those within one day when day is set,
   * those crossing days when week is set.
   */
  public List<CalendarEvent> getFilteredEvents(boolean day, boolean week, long timeInMills) {
    List<CalendarEvent> events = new ArrayList<>();
    for (SortableItem item : itemsOf(DayTimeUtil.getDayStart(timeInMills))) {
      if (!(item instanceof CalendarEvent)) {
        continue;
      }
      CalendarEvent event = (CalendarEvent) item;
      boolean crossDay = CalendarDateUtil.isCrossDay(event.getRealStartTimeMillis(), event.getRealEndTimeMillis());
      if (crossDay ? week : day) {
        events.add(event);
      }
    }
    return events;
  }

  /** The events of the seven days of the week that holds timeInMillis, day by day. */
  public List<CalendarEvent> getWeekEvents(long timeInMillis) {
    List<CalendarEvent> events = new ArrayList<>();
    long start = weekStart(timeInMillis);
    for (int i = 0; i < 7; i++) {
      for (SortableItem item : itemsOf(DayTimeUtil.getDayStart(start + i * DAY_MILLIS + DAY_MILLIS / 2))) {
        if (item instanceof CalendarEvent) {
          events.add((CalendarEvent) item);
        }
      }
    }
    return events;
  }

  private List<SortableItem> itemsOf(long dayStart) {
    LongSparseArray<Collection<SortableItem>> cache = loader.getScheduleCache();
    Collection<SortableItem> items = cache.get(dayStart);
    if (items == null) {
      return Collections.emptyList();
    }
    List<SortableItem> sorted = new ArrayList<>(items);
    Collections.sort(sorted, EventComparators.SORT_KEY_ORDER);
    return sorted;
  }

  /** Local midnight of the first day of the week (CalendarConfig's week start) holding time. */
  private static long weekStart(long time) {
    Calendar calendar = Calendar.getInstance();
    calendar.setTimeInMillis(DayTimeUtil.getDayStart(time));
    int firstDay = CalendarConfig.getWeekStartDay().getFirstDayOfWeek();
    int back = (calendar.get(Calendar.DAY_OF_WEEK) - firstDay + 7) % 7;
    calendar.add(Calendar.DAY_OF_MONTH, -back);
    return calendar.getTimeInMillis();
  }
}
