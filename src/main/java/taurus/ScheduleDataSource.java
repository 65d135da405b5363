/*
 * Contract for a day-keyed schedule source. Three refresh calls take a time range, a staff member,
 * and flags that include rejected and cancelled items. Two getters expose caches keyed by long,
 * and a RefreshListener hears start and finish.
 */
package taurus;

import android.support.v4.util.LongSparseArray;

import com.alibaba.taurus.todo.bean.todo.TodoStaff;

import java.util.Collection;

public interface ScheduleDataSource {

  void refreshSchedules(
      long startTime,
      long endTime,
      TodoStaff staff,
      boolean showReject,
      boolean showCancelled);

  void refreshScheduleTimes(
      long from, long to, TodoStaff staff, boolean showReject, boolean showCancelled);

  LongSparseArray<Collection<SortableItem>> getScheduleCache();

  LongSparseArray<Boolean> getTimeCache();

  void refreshScheduleDay(
      long startDate,
      long endDate,
      TodoStaff staff,
      boolean showReject,
      boolean showCancelled);

  void setRefreshListener(RefreshListener refreshListener);

  interface RefreshListener {
    void onStart();

    void onFinish();
  }
}
