/*
 * Loads a staff member's schedules from ScheduleApi into the eventsByDay and loadedDays maps from
 * ListenerDispatcher. eventsByDay holds ShowEvent lists per local midnight, and loadedDays flags
 * days that have something. Each refresh builds a ScheduleSearchCondition. On success, the result
 * is written to the per-account database on the IO executor and indexed into the maps. On failure,
 * the rows last saved for that range are read on the IO executor and posted to the main handler
 * for indexing. Listeners are told through notifyLoadFinished and notifyLoadStarted.
 */
package taurus;

import android.support.v4.util.LongSparseArray;
import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.android.database.schedule.dao.CalendarDao;
import com.alibaba.taurus.android.database.schedule.model.CalendarEntity;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.ScheduleSearchCondition;
import com.alibaba.taurus.todo.model.ScheduleTime;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;

public class ScheduleLoader extends ListenerDispatcher {

  private final ScheduleApi scheduleService;

  /**
   * loading, lastStart and lastEnd together drop a refreshSchedules call that repeats the range of
   * one still in flight. A call with a different range is not blocked: it overwrites lastStart and
   * lastEnd, and loading is reset by whichever request finishes first.
   */
  private boolean loading = false;
  private long lastStart = 0;
  private long lastEnd = 0;

  public ScheduleLoader(ScheduleApi scheduleService) {
    this.scheduleService = scheduleService;
  }

  @Override
  public void refreshSchedules(
      final long startTime,
      final long endTime,
      final TodoStaff staff,
      final boolean showReject,
      final boolean showCancelled) {
    // For example, a second call with the same start and end before the first one answers returns
    // here. refreshScheduleDay neither checks nor sets this guard.
    if (loading && (startTime == lastStart && endTime == lastEnd)) {
      return;
    }

    loading = true;
    lastStart = startTime;
    lastEnd = endTime;
    fetchSchedules(
        startTime,
        endTime,
        staff,
        new SignCallback<List<Schedule>>() {
          @Override
          public void onError(ApiError apiError) {
            // loading is cleared in both callbacks, so an error never leaves the guard set.
            notifyLoadFinished();
            loading = false;
            // This error code empties both maps and notifies listeners, so the range shows nothing
            // instead of old data. Any other error falls back to the copy saved in the local
            // database.
            if (TextUtils.equals(apiError.errorCode, "HAS_NO_AGENT_PRIVILEGE")) {
              if (!TextUtils.isEmpty(apiError.errorMsg)) {
                ToastUtil.showToast(TaurusManager.getApplication(), apiError.errorMsg);
              }
              eventsByDay.clear();
              loadedDays.clear();
              notifyLoadStarted();
            } else {
              ToastUtil.showToast(
                  TaurusManager.getApplication(),
                  ResourceUtils3.getString4(AppResources11.StringRes.todo_request_scheduel_fail_retry));
              queueDateRange(staff.accountId, startTime, endTime, showReject, showCancelled);
            }
          }

          @Override
          public void onSuccess(List<Schedule> schedules) {
            notifyLoadFinished();
            loading = false;
            // Saving runs on the IO executor. Indexing with append=false replaces all of
            // eventsByDay with this result.
            saveSchedulesAsync(schedules, staff.accountId);
            indexSchedules(schedules, false);
          }
        },
        showReject,
        showCancelled);
  }

  /**
   * Fetches only which days have schedules. Errors fall back to calendar rows saved for the exact
   * same startDate and endDate. Success stores the result under that pair and rebuilds loadedDays.
   */
  @Override
  public void refreshScheduleTimes(
      final long startDate,
      final long endDate,
      final TodoStaff staff,
      boolean showReject,
      boolean showCancelled) {
    fetchScheduleTimes(
        startDate,
        endDate,
        staff,
        new SignCallback<List<ScheduleTime>>() {
          @Override
          public void onError(ApiError apiError) {
            notifyLoadFinished();
            queueCalendarLoad(startDate, endDate, staff);
          }

          @Override
          public void onSuccess(List<ScheduleTime> scheduleTimes) {
            notifyLoadFinished();
            // The range is stored as String.valueOf of the longs. loadCalendarEntities looks rows
            // up with the same conversion, so only an identical range finds them.
            saveScheduleTimesAsync(
                scheduleTimes, staff.accountId, String.valueOf(startDate), String.valueOf(endDate));
            indexScheduleTimes(scheduleTimes);
          }
        },
        showReject,
        showCancelled);
  }

  @Override
  public void refreshScheduleDay(
      final long startDate,
      final long endDate,
      final TodoStaff staff,
      final boolean showReject,
      final boolean showCancelled) {

    // The start moves back to local midnight so the whole first day is fetched. For example, a
    // startDate at 14:30 queries from 00:00 that day. endDate is used as given.
    Calendar startCal = Calendar.getInstance();
    startCal.setTimeInMillis(startDate);
    startCal.set(Calendar.HOUR_OF_DAY, 0);
    startCal.set(Calendar.MINUTE, 0);
    startCal.set(Calendar.SECOND, 0);
    startCal.set(Calendar.MILLISECOND, 0);

    fetchSchedules(
        startCal.getTimeInMillis(),
        endDate,
        staff,
        new SignCallback<List<Schedule>>() {
          @Override
          public void onError(ApiError apiError) {
            notifyLoadFinished();
            if (TextUtils.equals(apiError.errorCode, "HAS_NO_AGENT_PRIVILEGE")) {
              if (!TextUtils.isEmpty(apiError.errorMsg)) {
                ToastUtil.showToast(TaurusManager.getApplication(), apiError.errorMsg);
              }
              eventsByDay.clear();
              loadedDays.clear();
              notifyLoadStarted();
            } else {
              ToastUtil.showToast(
                  TaurusManager.getApplication(),
                  ResourceUtils3.getString4(AppResources11.StringRes.todo_request_scheduel_fail_retry));
              queueDateRange(staff.accountId, startDate, endDate, showReject, showCancelled);
            }
          }

          @Override
          public void onSuccess(List<Schedule> schedules) {
            notifyLoadFinished();
            saveSchedulesAsync(schedules, staff.accountId);
            // append=true keeps days already in eventsByDay and rebuilds only the days this result
            // touches.
            indexSchedules(schedules, true);
          }
        },
        showReject,
        showCancelled);
  }

  /**
   * Builds the schedule search: AgentType.MINE when staff is the current user, otherwise AGENT. It
   * includes staff as principal, the response statuses unconfirmed and accepted, and the schedule
   * statuses alreadyOver, inProgress and notStarted. staff must be non-null because its fields
   * build the Principal.
   */
  private void fetchSchedules(
      long startTime,
      long endTime,
      final TodoStaff staff,
      final SignCallback<List<Schedule>> callback,
      boolean showReject,
      boolean showCancelled) {
    final boolean isCurrentUser = TodoUtils.isCurrentUser(staff);
    final AgentType agentType = isCurrentUser ? AgentType.MINE : AgentType.AGENT;
    ScheduleSearchCondition.Builder condition = new ScheduleSearchCondition.Builder()
        .startTime(startTime)
        .endTime(endTime)
        .addType("conference")
        .addResponseStatus("unconfirmed")
        .addResponseStatus("accepted")
        .addScheduleStatus("alreadyOver")
        .addScheduleStatus("inProgress")
        .addScheduleStatus("notStarted")
        .addType("conference");

    condition.agentType(agentType.value);

    condition.principal(new Principal(staff.accountId, staff.displayName, staff.image, staff.authorityType));
    // Rejected and cancelled items are requested only when the matching flag is set.
    // filterSchedules applies the same flags to database rows in the fallback.
    if (showReject) {
      condition.addResponseStatus("rejected");
    }
    if (showCancelled) {
      condition.addScheduleStatus("cancelled");
    }
    scheduleService.searchSchedules(condition.build(), callback);
  }

  /**
   * Returns the map itself, so callers see later indexing.
   */
  @Override
  public LongSparseArray<Collection<SortableItem>> getScheduleCache() {
	  return eventsByDay;
  }

  /*
  将从网络返回的ScheduleTime存到本地DB
   */
  private void saveScheduleTimesAsync(final List<ScheduleTime> scheduleTimes, final String userId, final String startDate, final String endDate) {
    // An empty account id skips saving, since the database is chosen per account.
    if (TextUtils.isEmpty(userId)) {
      return;
    }
    ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
      @Override
      public void run() {
        CalendarDao calendarDao = TaurusDatabaseManager.Companion.getInstance().getDatabase(userId).calendarDao();
        // 根据查询条件需要删除以前的记录
        List<CalendarEntity> oldItemList = calendarDao.getCalendarListByDate(startDate, endDate, userId);
        // Deleting rows for the same startDate, endDate and user before inserting keeps a refetch
        // of one range from piling up duplicate entries.
        if (oldItemList != null && oldItemList.size() > 0) {
          calendarDao.deleteCalendarEntityList(oldItemList);
          TodoLogger.logInfo("DingCalendarEventProvider", "delete calendar point");
        }
        List<Long> ids = calendarDao.insertCalendarEntityList(TodoUtils.scheduleTimesToEntities(scheduleTimes, userId, startDate, endDate));
        TodoLogger.logInfo("DingCalendarEventProvider", "insert calendar DB num:" + ids.size());
      }
    });

  }

  /**
   * Fallback for schedule lists: builds one formatted date per 24-hour step from startTime, then
   * reads those dates from the schedule table on the IO executor. The do-while yields at least one
   * date even when startTime is not before endTime. For example, exactly two days gives two dates,
   * and 2.5 days gives three.
   */
  private void queueDateRange(
      final String accountId,
      long startTime,
      final long endTime,
      final boolean showReject,
      final boolean showCancelled) {
    // Without an account id there is no database to read, so nothing is loaded and no further
    // notification follows.
    if (TextUtils.isEmpty(accountId)) {
      return;
    }
    final List<String> queryDates = new ArrayList<>();
    do {
      queryDates.add(DateFormats.dateFormat().format(startTime));
      startTime += 86400000L;
    } while (startTime < endTime);

    ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
      @Override
      public void run() {
        loadScheduleLists(accountId, queryDates, showReject, showCancelled);
      }
    });
  }

  private void loadScheduleLists(
      String accountId,
      List<String> queryDates,
      final boolean showReject,
      final boolean showCancelled) {
    // The read runs on the IO thread. The result is posted to the main handler, so indexing and
    // listener calls happen there.
    final List scheduleEntities =
        TaurusDatabaseManager.Companion.getInstance().getDatabase(accountId).scheduleDao().getScheduleLists(queryDates);

    ThreadPool.getMainHandler()
        .post(
            new Runnable() {
              @Override
              public void run() {
                handleSchedules(scheduleEntities, showReject, showCancelled);
              }
            });
  }

  private void handleSchedules(List entities, boolean showReject, boolean showCancelled) {
    // A null read leaves both maps as they were.
    if (entities == null) {
      return;
    }
    List<Schedule> sList = TodoUtils.entitiesToSchedules(entities);
    // Rows sharing a calendar id are collapsed and filtered by the request's flags before they
    // replace eventsByDay.
    sList = TodoUtils.distinctSchedulesByCalendarId(sList);
    sList = TodoUtils.filterSchedules(sList, showReject, showCancelled);
    indexSchedules(sList, false);
  }

  private void saveSchedulesAsync(final List<Schedule> schedules, final String userId) {
    if (TextUtils.isEmpty(userId)) {
      return;
    }
    ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
      @Override
      public void run() {
        insertSchedules(userId, schedules);
      }
    });
  }

  private static void insertSchedules(String accountId, List<Schedule> schedules) {
    List<Long> ids = TaurusDatabaseManager.Companion.getInstance().getDatabase(accountId).scheduleDao()
        .insertScheduleEntityList(TodoUtils.schedulesToEntities(schedules));
    TodoLogger.logInfo("DingCalendarEventProvider", "insert schedule DB num:" + ids.size());
  }

  /**
   * Files each schedule under every local midnight it spans, marks those days in loadedDays, then
   * calls notifyLoadStarted. With append=false eventsByDay is cleared first. loadedDays is only
   * added to here, never cleared.
   */
  private void indexSchedules(Collection<Schedule> schedules, boolean append) {
    if (!append) {
      eventsByDay.clear();
    }

    // A null batch keeps what survived the clear above, but an empty batch empties eventsByDay
    // even in append mode.
    if (schedules == null) {
      notifyLoadStarted();
      return;
    } else if (schedules.isEmpty()) {
      eventsByDay.clear();
      notifyLoadStarted();
      return;
    }

    // Days are stepped by calendar, so each key stays a local midnight across a daylight-saving
    // change.
    Calendar cal = Calendar.getInstance();
    List<Long> newMarks = new ArrayList<>();
    for (Schedule event : schedules) {
      // Schedules missing a start or an end cannot be placed on a day, so they are skipped.
      if (event == null || event.end == null || event.start == null) {
        continue;
      }

      cal.setTimeInMillis(event.start.timeStamp);
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      long openTime = cal.getTimeInMillis();
      long closeTime = event.end.timeStamp;

      // Example: start Mon 22:00 and end Tue 01:00 give the keys Mon 00:00 and Tue 00:00, then
      // stop at Wed 00:00. An end of exactly Tue 00:00 gives Mon only. The do-while still files an
      // event whose end is not after its start day's midnight.
      do {
        // Values stored here are ArrayLists created below, and the cast relies on that.
        List<SortableItem> dayList = (ArrayList<SortableItem>) eventsByDay.get(openTime);
        if (dayList == null) {
          dayList = new ArrayList<>();
          eventsByDay.put(openTime, dayList);
          newMarks.add(openTime);
        } else if (!newMarks.contains(openTime)) {
          dayList.clear();
          newMarks.add(openTime);
        }

        Boolean day = loadedDays.get(openTime, false);
        if (!day) {
          loadedDays.put(openTime, true);
        }
        dayList.add(new ShowEvent(openTime, event));
        cal.add(Calendar.DAY_OF_MONTH, 1);
        openTime = cal.getTimeInMillis();
      } while (openTime < closeTime);
    }

    notifyLoadStarted();
  }

  /** 把日历的时间填入缓存 */
  private void indexScheduleTimes(Collection<ScheduleTime> scheduleTimes) {
    // loadedDays is fully replaced by this batch, and eventsByDay is left untouched.
    loadedDays.clear();
    // With no times, every day stays unmarked, but listeners are still notified.
    if (scheduleTimes == null || scheduleTimes.isEmpty()) {
      notifyLoadStarted();
      return;
    }

    Calendar cal = Calendar.getInstance();
    for (ScheduleTime scheduleTime : scheduleTimes) {
      if (scheduleTime == null || scheduleTime.dateTime == null) {
        continue;
      }
      // Each time is reduced to its local midnight, the same key form indexSchedules uses, so both
      // maps agree on day keys.
      cal.setTimeInMillis(scheduleTime.dateTime.getTime());
      cal.set(Calendar.HOUR_OF_DAY, 0);
      cal.set(Calendar.MINUTE, 0);
      cal.set(Calendar.SECOND, 0);
      cal.set(Calendar.MILLISECOND, 0);
      long time = cal.getTimeInMillis();

      loadedDays.put(time, true);
    }

    notifyLoadStarted();
  }

  /**
   * Same filter as fetchSchedules, sent to searchScheduleTimes to get per-day markers instead of
   * full schedules.
   */
  private void fetchScheduleTimes(
      long from,
      long to,
      TodoStaff staff,
      SignCallback<List<ScheduleTime>> callback,
      boolean showReject,
      boolean showCancelled) {
    AgentType agentType = TodoUtils.isCurrentUser(staff) ? AgentType.MINE : AgentType.AGENT;
    ScheduleSearchCondition.Builder condition = new ScheduleSearchCondition.Builder()
        .startTime(from)
        .endTime(to)
        .principal(new Principal(staff.accountId, staff.displayName, staff.image, staff.authorityType))
        .agentType(agentType.value)
        .addResponseStatus("unconfirmed")
        .addResponseStatus("accepted")
        .addScheduleStatus("alreadyOver")
        .addScheduleStatus("inProgress")
        .addScheduleStatus("notStarted")
        .addType("conference");
    if (showReject) {
      condition.addResponseStatus("rejected");
    }
    if (showCancelled) {
      condition.addScheduleStatus("cancelled");
    }
    scheduleService.searchScheduleTimes(condition.build(), callback);
  }

  private void queueCalendarLoad(final long startDate, final long endDate, final TodoStaff staff) {
    // Fallback for schedule times: a null staff reads nothing. Otherwise the read runs on the IO
    // executor.
    if (staff == null) {
      return;
    }
    ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
      @Override
      public void run() {
        loadCalendarEntities(staff, startDate, endDate);
      }
    });
  }

  private void loadCalendarEntities(final TodoStaff staff, final long startDate, final long endDate) {
    // Rows are looked up with the same String.valueOf range and account that
    // saveScheduleTimesAsync wrote, then handed to the main handler.
    CalendarDao calendarDao = TaurusDatabaseManager.Companion.getInstance().getDatabase(staff.getAccountId()).calendarDao();
    final List<CalendarEntity> entities =
        calendarDao.getCalendarListByDate(String.valueOf(startDate), String.valueOf(endDate), staff.getAccountId());
    ThreadPool.getMainHandler()
        .post(
            new Runnable() {
              @Override
              public void run() {
                handleCalendarEntities(entities);
              }
            });
  }

  private void handleCalendarEntities(List<CalendarEntity> entities) {
    // A null result leaves loadedDays as it was. Otherwise the map is rebuilt from the saved rows.
    if (entities == null) {
      return;
    }
    List<ScheduleTime> scheduleTimes = TodoUtils.entitiesToScheduleTimes(entities);
    indexScheduleTimes(scheduleTimes);
  }

  @Override
  public LongSparseArray<Boolean> getTimeCache() {
    return loadedDays;
  }

}
