package taurus;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The events a week view shows, and the listener that hears about its pages: the view reports
 * each scroll and each settled page (start and end of the shown days) through notifyPageScrolled
 * and notifyPageChanged, and redraws when the events change.
 */
public class WeekViewAdapter {

  public interface PageListener {
    void onPageScrolled(long start, long end);

    void onPageChanged(long start, long end);
  }

  /** Told when the events change; the week view that shows this adapter registers itself. */
  public interface DataObserver {
    void onDataChanged();
  }

  private final List<CalendarEvent> events = new ArrayList<>();
  private PageListener pageListener;
  private DataObserver dataObserver;

  public void setPageListener(PageListener pageListener) {
    this.pageListener = pageListener;
  }

  public void setDataObserver(DataObserver dataObserver) {
    this.dataObserver = dataObserver;
  }

  /** Replaces the events; null leaves none. */
  public void setEvents(List<CalendarEvent> newEvents) {
    events.clear();
    if (newEvents != null) {
      events.addAll(newEvents);
    }
    notifyDataChanged();
  }

  /** Drops every event. */
  public void reset() {
    events.clear();
    notifyDataChanged();
  }

  public List<CalendarEvent> getEvents() {
    return Collections.unmodifiableList(events);
  }

  public void notifyPageScrolled(long start, long end) {
    if (pageListener != null) {
      pageListener.onPageScrolled(start, end);
    }
  }

  public void notifyPageChanged(long start, long end) {
    if (pageListener != null) {
      pageListener.onPageChanged(start, end);
    }
  }

  private void notifyDataChanged() {
    if (dataObserver != null) {
      dataObserver.onDataChanged();
    }
  }
}
