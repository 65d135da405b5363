/*
 * Presenter for a schedule calendar screen: it holds the selected day, builds the day and week
 * cell adapters and a week pager once each and hands them to the view, and delegates schedule
 * loading to a ScheduleCalendarController. Loading is debounced on the main handler: scheduleLoad
 * posts loadRunnable after 200 ms, and the controller's onStart callback then posts
 * reloadRunnable, which pushes filtered events to the view or refreshes the pager in editable
 * mode. currentDate is assigned only by setDayStart, so setViewMode or selectDate has to run
 * before loadData or the runnables read it. It also wraps the principal search in an RxJava
 * Observable and queries programmed conference schedules for one staff member.
 */
package com.alibaba.taurus.todo.kit.mvp.presenter;

import com.alibaba.ding.calaner.enumeration.EnumCalendarOneWeekStartDay;
import com.alibaba.dinggov.ui.mvp.BasePresenter;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.bean.TodoErrorMsg;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.Principal;
import com.alibaba.taurus.todo.model.agency.basic.TodoDateTimeDto;
import com.alibaba.taurus.todo.model.agency.param.ScheduleProgrammeParam;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import taurus.ActivityUtils;
import taurus.AbstractCalendarCell;
import taurus.AgencyApi;
import taurus.AgencyApiImpl;
import taurus.ApiError;
import taurus.CalendarCellAdapter;
import taurus.CalendarDateUtil;
import taurus.CalendarDay2;
import taurus.CalendarEvent;
import taurus.CalendarItemHolder;
import taurus.WeekViewAdapter;
import taurus.CalendarViewFactory;
import taurus.MainHandler2;
import io.reactivex.Observable;
import io.reactivex.ObservableEmitter;
import io.reactivex.ObservableOnSubscribe;
import taurus.ScheduleApi;
import taurus.ScheduleCalendarController;
import taurus.ScheduleLoadListener;
import taurus.ScheduleServiceImpl;
import taurus.SignCallback;
import taurus.ViewCallbacks;

public class NewSchedulePresenter extends BasePresenter<ScheduleApi, ViewCallbacks.ViewListener> {

  /**
   * Both adapters stay null until ensureViews builds them, and each is built at most once.
   */
  private CalendarCellAdapter dayAdapter;
  private CalendarCellAdapter viewFactory;
  private WeekViewAdapter pager;
  private ScheduleCalendarController calendarController;
  /**
   * Selected day, always truncated to local midnight by setDayStart; read by both runnables and
   * the pager listener.
   */
  private Calendar currentDate;
  private AgencyApi agencyApi;

  public NewSchedulePresenter(ViewCallbacks.ViewListener viewListener) {
    super(new ScheduleServiceImpl(), viewListener);
    agencyApi = new AgencyApiImpl();
    // Field initializers such as loadListener run before this constructor body, so the listener
    // registered here is already non-null.
    calendarController = new ScheduleCalendarController(getModel());
    calendarController.addCallback(loadListener);
    // A config change resets the loaded range and reloads without showing the refresh indicator.
    calendarController.setListener(new ScheduleCalendarController.ListenerCallback() {
      @Override
      public void onConfigChanged() {
        // reload data for config changed
        reload(false);
      }
    });
  }

  /**
   * Reload data
   *
   * @param showRefresh show the refresh state
   */
  public void reload(boolean showRefresh) {
    calendarController.resetRange();
    loadData(showRefresh);
  }

  /**
   * Load data
   *
   * @param showRefresh show the refresh state
   */
  public void loadData(boolean showRefresh) {
    // The flag only toggles the refresh indicator; the load itself goes through the debounced
    // scheduleLoad.
    if (showRefresh) {
      getView().onRefresh();
    }
    // load the selected date data
    scheduleLoad(CalendarDay2.from(currentDate));
  }

  /**
   * Query principals
   *
   * @param keyword the query keyword
   * @return query callback observable
   */
  public Observable<List<Principal>> queryPrincipals(final String keyword) {
    if (agencyApi != null) {
      // Observable.create is lazy, so each subscription sends its own queryPrincipals request.
      Observable<List<Principal>> observable = Observable.create(new ObservableOnSubscribe<List<Principal>>() {
        @Override
        public void subscribe(final ObservableEmitter<List<Principal>> emitter) throws Exception {
          agencyApi.queryPrincipals(keyword, new SignCallback<List<Principal>>() {
            @Override
            public void onSuccess(List<Principal> principals) {
              // A non-null list is emitted only while a view is attached; onComplete is never
              // called, so a subscriber gets one onNext, one onError, or nothing.
              if (principals != null) {
                if (getView() != null) {
                  emitter.onNext(principals);
                }
              } else {
                emitter.onError(new Throwable(new TodoErrorMsg().errorMsg));
              }
            }

            @Override
            public void onError(ApiError apiError) {
              emitter.onError(new Throwable(apiError.errorMsg));
            }
          });
        }
      });

      return observable;
    }
    return null;
  }

  /**
   * Builds a conference query for the given time span covering not-started, in-progress and
   * finished events that are accepted or unconfirmed; staff and agentType are dereferenced, so
   * both must be non-null.
   */
  public void queryProgrammed(long startTime, long endTime, AgentType agentType, final TodoStaff staff) {
    if (getModel() == null) return;
    if (getView() != null) {
      getView().onRefresh();
    }
    ScheduleProgrammeParam programmeParam = new ScheduleProgrammeParam();
    programmeParam.end = new TodoDateTimeDto(endTime);
    programmeParam.start = new TodoDateTimeDto(startTime);
    programmeParam.eventType = "conference";
    programmeParam.agentType = agentType.value;
    programmeParam.principal = new Principal(staff.accountId, staff.displayName, staff.image, staff.authorityType);
    List<String> status = new ArrayList<String>();
    status.add("notStarted");
    status.add("inProgress");
    status.add("alreadyOver");
    programmeParam.status = status;
    List<String> confirmStatus = new ArrayList<String>();
    confirmStatus.add("accepted");
    confirmStatus.add("unconfirmed");
    programmeParam.confirmStatus = confirmStatus;
    getModel().queryProgrammedSchedules(programmeParam, new SignCallback<List<Schedule>>() {
      @Override
      public void onSuccess(List<Schedule> schedules) {
        if (schedules != null) {
          if (getView() != null) {
            getView().onSchedulesLoaded(schedules, staff);
            getView().onShown();
          }
        } else {
          if (getView() != null) {
            getView().onError(new TodoErrorMsg());
            getView().onShown();
          }
        }
      }

      @Override
      public void onError(ApiError apiError) {
        if (getView() != null) {
          getView().onError(apiError);
          getView().onShown();
        }
      }
    });
  }

  /**
   * Requires an attached view; each adapter shares dateFilter and listener and is passed to the
   * view through onEventRemoved and onEventChanged respectively.
   */
  public void ensureViews() {
    if (dayAdapter == null) {
      dayAdapter = new CalendarCellAdapter(getView().getActivity5(), false, dateFilter, listener);
      getView().onEventRemoved(dayAdapter);
    }
    if (viewFactory == null) {
      viewFactory = new CalendarViewFactory(getView().getActivity5(), true, dateFilter, listener);
      getView().onEventChanged(viewFactory);
    }
  }

  /**
   * Lets cells render only days the controller reports as already loaded.
   */
  private final CalendarItemHolder.DateFilter dateFilter = new CalendarItemHolder.DateFilter() {
    @Override
    public boolean accept(long day) {
      // just accept loaded day status
      return calendarController.isDayLoaded(day);
    }
  };

  public EnumCalendarOneWeekStartDay getWeekStartDay() {
    return EnumCalendarOneWeekStartDay.SUNDAY;
  }

  /**
   * A cell's date change selects the new day only when it falls on a different day, so taps within
   * the current day cause no refresh.
   */
  private final AbstractCalendarCell.OnTimeChangedListener listener = new AbstractCalendarCell.OnTimeChangedListener() {
    @Override
    public void onDateChanged(long d) {
      if (!CalendarDateUtil.isSameDay(currentDate, d)) {
        selectDate(d);
      }
    }
  };

  /**
   * Resets the selection to today's midnight before the adapters are ensured, so onCalendarChanged
   * always receives a set date.
   */
  public void setViewMode(int mode) {
    setDayStart(ActivityUtils.now());
    ensureViews();
    getView().onDayChanged(mode);
    getView().onCalendarChanged(currentDate);
  }

  /**
   * Debounce: a pending load is removed before reposting, so three calls within 200 ms give one
   * load 200 ms after the last; the day argument is only null-checked and the load uses
   * currentDate.
   */
  public void scheduleLoad(final CalendarDay2 day) {
    if (day == null) {
      return;
    }
    MainHandler2.getInstance().removeCallbacks(loadRunnable);
    MainHandler2.getInstance().postDelayed(loadRunnable, 200);
  }

  /**
   * A fresh Calendar in the default time zone replaces the old one, so a previously returned
   * getCurrentDate object is not mutated; 14:35:10.250 becomes 00:00:00.000 of the same day.
   */
  private void setDayStart(long d) {
    currentDate = Calendar.getInstance();
    currentDate.setTimeInMillis(d);
    currentDate.set(Calendar.HOUR_OF_DAY, 0);
    currentDate.set(Calendar.MINUTE, 0);
    currentDate.set(Calendar.SECOND, 0);
    currentDate.set(Calendar.MILLISECOND, 0);
  }

  /**
   * Returns the live field, so mutating the result changes the presenter's selected day.
   */
  public Calendar getCurrentDate() {
    return currentDate;
  }

  private final Runnable loadRunnable = new Runnable() {
    @Override
    public void run() {
      // Loads the range around the selected day for the view's current staff and edit mode.
      calendarController.loadDateRange(CalendarDay2.from(currentDate),
          getView().getCurrentStaff(), getView().isEditable());
    }
  };

  private final ScheduleLoadListener loadListener = new ScheduleLoadListener() {
    @Override
    public void onStart() {
      // When the controller starts a load, the event reload is delayed 200 ms so bursts of starts
      // collapse into one.
      scheduleReload(true);
    }

    @Override
    public void onFinish() {
      getView().onShown();
    }
  };

  public void reloadVisibleEvents() {
    // When showing today the view drives its own load; otherwise events are pushed only if the
    // view is visible.
    if (getView().isToday()) {
      getView().onLoadStart();
    } else if (getView().isVisibleToUser()) {
      getView().onEventsLoaded(getFilteredEvents(true, true, currentDate.getTimeInMillis()));
    }
  }

  public void selectDate(long d) {
    // A zero or negative time falls back to now; the selection changes only when the day differs.
    if (d <= 0) {
      d = ActivityUtils.now();
    }
    if (!CalendarDateUtil.isSameDay(currentDate, d)) {
      setDayStart(d);
      getView().onRefresh5();
      getView().onCalendarChanged(currentDate);
    }
  }

  public void onDayShown(CalendarDay2 day) {

  }

  public void onDayHidden(CalendarDay2 day) {

  }

  /**
   * The day and week flags and the timestamp pass straight to the controller.
   */
  public List<CalendarEvent> getFilteredEvents(boolean day, boolean week, long timeInMills) {
    return calendarController.getFilteredEvents(day, week, timeInMills);
  }


  private final Runnable reloadRunnable = new Runnable() {
    @Override
    public void run() {
      // Editable mode refreshes the week pager instead of pushing day events.
      if (getView().isEditable()) {
        refreshPager();
        getView().onReset();
        return;
      }
      getView().onScrollStart();
      if (getView().isToday()) {
        getView().onScrollEnd();
      } else {
        getView().onEventsLoaded(getFilteredEvents(true, true, currentDate.getTimeInMillis()));
      }
    }
  };

  public void scheduleReload(boolean userDelay) {
    if (reloadRunnable == null) return;
    // Any queued reload is removed first, so at most one reloadRunnable is pending; userDelay
    // picks a 200 ms delay over an immediate post.
    MainHandler2.getInstance().removeCallbacks(reloadRunnable);
    if (userDelay) {
      MainHandler2.getInstance().postDelayed(reloadRunnable, 200);
    } else {
      MainHandler2.getInstance().post(reloadRunnable);
    }
  }

  public void loadSchedules(CalendarDay2 selectedDay, TodoStaff staff) {
    // Prefetch uses the view's edit mode, like loadRunnable.
    calendarController.prefetchSchedules(selectedDay, staff, getView().isEditable());
  }

  /**
   * Creates the pager on first use and hands it to the view.
   */
  public void ensurePager() {
    if (pager == null) {
      pager = new WeekViewAdapter();
      pager.setPageListener(new WeekViewAdapter.PageListener() {
        @Override
        public void onPageScrolled(long start, long end) {
          // While editable, scrolling moves the selected day to the page's start day.
          if (getView().isEditable()) {
            if (!CalendarDateUtil.isSameDay(currentDate, start)) {
              setDayStart(start);
              getView().onCalendarChanged(currentDate);
            }
          }
        }

        @Override
        public void onPageChanged(long start, long end) {
          // Reads currentDate, which a preceding scroll callback may have just moved to this page.
          final List<CalendarEvent> weekEvents = calendarController.getWeekEvents(getCurrentDate().getTimeInMillis());
          pager.setEvents(weekEvents);
        }
      });
      getView().onPageChanged(pager);
    }
  }

  public void refreshPager() {
    // Only editable mode uses the pager; a null week list or a pager not yet made by ensurePager
    // leaves it untouched.
    if (!getView().isEditable()) {
      return;
    }
    final List<CalendarEvent> weekEvents = calendarController.getWeekEvents(getCurrentDate().getTimeInMillis());
    if (weekEvents == null) return;
    // Any Throwable from reset or setEvents is caught and ignored, so the refresh never propagates
    // an error.
    try {
      // set events to calendar data set with current date
      if (pager != null) {
        pager.reset();
        pager.setEvents(weekEvents);
      }
    } catch (Throwable throwable) {
    }
  }


  @Override
  public void refresh() {
    // After the base refresh, the controller stops listening for config changes, so
    // onConfigChanged no longer triggers reloads.
    super.refresh();
    calendarController.unregisterConfigListener();
  }

}
