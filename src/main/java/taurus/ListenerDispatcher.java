package taurus;

import android.support.v4.util.LongSparseArray;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Base of a ScheduleDataSource: holds the two per-day caches (keyed by local-midnight
 * milliseconds) and tells every registered refresh listener when a load has indexed its result
 * (onStart) and when a request has come back (onFinish).
 */
public abstract class ListenerDispatcher implements ScheduleDataSource {

  protected final LongSparseArray<Collection<SortableItem>> eventsByDay = new LongSparseArray<>();

  protected final LongSparseArray<Boolean> loadedDays = new LongSparseArray<>();

  private final List<RefreshListener> refreshListeners = new CopyOnWriteArrayList<>();

  /** Adds the listener; the same listener is kept once. */
  @Override
  public void setRefreshListener(RefreshListener refreshListener) {
    if (refreshListener != null && !refreshListeners.contains(refreshListener)) {
      refreshListeners.add(refreshListener);
    }
  }

  protected void notifyLoadStarted() {
    for (RefreshListener listener : refreshListeners) {
      listener.onStart();
    }
  }

  protected void notifyLoadFinished() {
    for (RefreshListener listener : refreshListeners) {
      listener.onFinish();
    }
  }
}
