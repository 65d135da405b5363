package com.alibaba.taurus.todo.kit.fragment;

import android.animation.ValueAnimator;
import android.app.Activity;
import android.content.res.Configuration;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.alibaba.ding.calaner.enumeration.EnumCalendarMode;
import com.alibaba.ding.calaner.weekview.WeekView;
import com.alibaba.ding.calaner.widget.CalendarBaseMonthViewPager;
import com.alibaba.ding.calaner.widget.CalendarDiurnalView;
import com.alibaba.ding.calaner.widget.CalendarDiurnalViewPager;
import com.alibaba.ding.calaner.widget.CalendarLayout;
import com.alibaba.ding.calaner.widget.CalendarMonthView;
import com.alibaba.ding.calaner.widget.CalendarMonthViewPager;
import com.alibaba.ding.calaner.widget.CalendarWeekDayBar;
import com.alibaba.ding.calaner.widget.CalendarWeekView;
import com.alibaba.ding.calaner.widget.CalendarWeekViewPager;
import com.alibaba.dinggov.ui.adapter.BaseQuickAdapter;
import com.alibaba.dinggov.util.ToastUtil;
import com.alibaba.taurus.todo.bean.todo.TodoStaff;
import com.alibaba.taurus.todo.kit.activity.MeetingDetailHolderActivity;
import com.alibaba.taurus.todo.kit.adapter.AbstractSelectAdapter;
import com.alibaba.taurus.todo.kit.bean.TodoPopEntity;
import com.alibaba.taurus.todo.kit.bean.TodoRefreshMsg;
import com.alibaba.taurus.todo.kit.mvp.presenter.NewSchedulePresenter;
import com.alibaba.taurus.todo.model.Schedule;
import com.alibaba.taurus.todo.model.agency.AgentType;
import com.alibaba.taurus.todo.model.agency.Principal;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

import taurus.ActivityUtils;
import taurus.ApiError;
import taurus.AppResources11;
import taurus.BaseViewHolder2;
import taurus.CalendarDay2;
import taurus.CalendarEvent;
import taurus.CalendarFabMenu;
import taurus.DateFormats;
import taurus.DateUtils2;
import taurus.DimenSizes;
import taurus.EventListener2;
import taurus.LanguageManager;
import taurus.ListPopup;
import taurus.ListPopupFactory;
import taurus.MainThreadHandler;
import taurus.PopListAdapter;
import taurus.PreferenceStore;
import taurus.ProgressDialogController;
import taurus.PulseInterpolator;
import taurus.ResourceUtils;
import taurus.ScheduleCardAdapter2;
import taurus.ScheduleViews;
import taurus.SettingDrawerContainer;
import taurus.StartStopCallback;
import taurus.TaurusLogger;
import taurus.TaurusManager;
import taurus.TaurusSdk;
import taurus.TimeFormatter;
import taurus.TodoLogger;
import taurus.TodoUtils;
import taurus.TraceFacade;
import taurus.ViewCallbacks;
import taurus.ViewFactory;
import taurus.WeekViewAdapter;

/**
 * Lazy-loaded fragment that also listens for clicks on the empty view and for selection changes
 * from an AbstractSelectAdapter, which it turns into a staff switch.
 */
public class NewScheduleFragment extends LazyLoadBaseFragment<NewSchedulePresenter> implements
                View.OnClickListener,
                AbstractSelectAdapter.SelectListener {
    private WeekView weekView;
    private RecyclerView staffRecyclerView;
    private SwipeRefreshLayout refreshLayout;
    private ScheduleCardAdapter2 scheduleAdapter;
    private View emptyView;
    private View menuRootView;
    private TextView dateText;

    private RelativeLayout calendarListLayout;
    /**
     * Activity content root (android.R.id.content), looked up lazily by showCalendarPopup and
     * cached so the settings drawer attaches to the same frame each time.
     */
    private FrameLayout contentFrame;
    private ScheduleCallback callback;
    /**
     * Staff whose schedules are loaded. It starts as the current user's own entry, marked
     * selected. onViewModeChanged and onStaffSelected replace it, and every loadSchedules call
     * passes it.
     */
    private TodoStaff currentStaff;
    /**
     * Candidate staff indexed by selection position. findViews seeds it with a single entry, the
     * current user's own staff.
     */
    private List<TodoStaff> staffList;
    private ProgressDialogController loadingHelper = new ProgressDialogController();
    /**
     * Current layout mode, compared against EnumCalendarMode values by isToday, isEditable and
     * isVisibleToUser. It starts at -1 so the first onDayChanged call with a different value
     * rebuilds the layout.
     */
    private int calendarMode = -1;
    /**
     * Download-range popup built by onDateClicked. It is kept so onDownloadMenuClick can dismiss
     * it after a choice.
     */
    private ListPopup popupWindow = null;
    /**
     * Set by the download popup choice and read later in onSchedulesLoaded. True gives a range of
     * 1 day and false a range of 6 days, so the choice must be made before the result arrives.
     */
    private boolean singleDayMode = true;
    private SettingDrawerContainer calendarPopup;

    private CalendarWeekDayBar weekDayBar;
    private CalendarLayout calendarLayout;
    private CalendarMonthViewPager monthPager;
    private CalendarWeekViewPager weekPager;
    //日视图
    private CalendarDiurnalViewPager diurnalPager;
    private CalendarFabMenu menuHolder;
    //上方提示
    private LinearLayout indicatorUpLayout;
    private ImageView indicatorUpIconOne;
    private ImageView indicatorUpIconTwo;
    //下方提示
    private LinearLayout indicatorDownLayout;
    private ImageView indicatorDownIconOne;
    private ImageView indicatorDownIconTwo;

    private ValueAnimator upIndicatorAnimator;
    private ValueAnimator downIndicatorAnimator;
    /**
     * These flags track the last shown state of each indicator. onShowViewChanged starts or
     * cancels an animator only when its flag flips, which stops a restart on every scroll
     * callback.
     */
    private boolean upIndicatorVisible = false;
    private boolean downIndicatorVisible = false;


    /**
     * Posted by onRefresh5 with a 100 ms delay. It moves the month and week pagers to the
     * presenter's current date, asks the view to scroll the WeekView, then reloads the visible
     * events.
     */
    private final Runnable refreshRunnable = new Runnable() {
        @Override
        public void run() {
            if (presenter == null) {
                return;
            }
            // CalendarDay2.from can return null here, and then the pagers are left as they are and
            // no reload happens.
            CalendarDay2 calendarDay = CalendarDay2.from(presenter.getCurrentDate());
            if (calendarDay == null) {
                return;
            }
            if (monthPager != null) {
                monthPager.changeTo(calendarDay, true);
            }
            if (weekPager != null) {
                weekPager.changeTo(calendarDay, true);
            }
            // The weekView check only guards the callback. onLoadFinish itself scrolls weekView to
            // the current date and ignores a null date.
            if (weekView != null) {
                presenter.getView().onLoadFinish();
            }

            presenter.reloadVisibleEvents();
        }
    };

    private void onRefreshMsg(TodoRefreshMsg msg) {
        if (msg == null) {
            return;
        }
        presenter.loadSchedules(CalendarDay2.from(presenter.getCurrentDate()), currentStaff);
    }

    /**
     * Public entry that asks the presenter to load data with false as its only argument.
     */
    public void reloadCalendar() {
        presenter.loadData(false);
    }

    /**
     * Kept in a field so that onDestroy can remove the exact same listener instance that was
     * registered.
     */
    private final EventListener2<TodoRefreshMsg> refreshListener = this::onRefreshMsg;

    @Override
    protected void onInitView(View view) {
        // The callback must exist before findViews, because findViews passes it to the new
        // presenter.
        callback = new ScheduleCallback();
        findViews(rootView);
        initMenu();
        initRefreshListener();
        initCalendarListeners();
        if (presenter != null) {
            // Applies the saved mode from the "calendar_view_type" preference, falling back to the
            // day view (DIURNAL) when none is stored.
            presenter.setViewMode(PreferenceStore.getInt(getContext(), "calendar_view_type", EnumCalendarMode.DIURNAL.getValue()));
        }
    }

    private void initMenu() {
        menuHolder = new CalendarFabMenu(menuRootView);
        menuHolder.setListener(new StartStopCallback() {
            @Override
            public void onStart() {//创建日程
                MeetingDetailHolderActivity.startByDate(getActivity(), presenter.getCurrentDate().getTimeInMillis());
            }

            @Override
            public void onStop() {//到今天
                // Selects today's timestamp, which the presenter turns into a date change.
                presenter.selectDate(ActivityUtils.now());
            }
        });
        menuHolder.bindButtons();
        menuHolder.setRootVisible(true);
        menuHolder.setCreateVisible(true);
    }

    /**
     * 设置星期栏前景
     */
    private void setWeekDayForeground(boolean foreground) {
        weekDayBar.setForegroundVisible(foreground);
        // The mask colour is set on every call, whether the foreground is being shown or hidden.
        weekDayBar.setForegroundColor(ResourceUtils.getColor(AppResources11.ColorRes.base_color_mask_v2));
    }

    /**
     * Connects the calendar widgets to the presenter. Date taps on month, week or day views all go
     * through presenter.selectDate, and page pre-loads go through presenter.scheduleLoad.
     * Indicator visibility and animation are driven by the day pager's scroll reports.
     */
    private void initCalendarListeners() {
        calendarLayout.setCalendarLayoutRequestDelegate(new CalendarLayout.CalendarLayoutRequestDelegate() {
            @Override
            public void onRequestLayout() {
                diurnalPager.requestLayout();
            }
        });

        // Pull-to-refresh is usable only while the calendar is expanded. It is disabled on
        // collapse and also starts disabled in findViews.
        calendarLayout.setCalendarLayoutListener(new CalendarLayout.CalendarLayoutListener() {
            @Override
            public void onExpanded(boolean isMonthExpand) {
                refreshLayout.setEnabled(true);
            }

            @Override
            public void onCollapsed(boolean isMonthCollapsed) {
                refreshLayout.setEnabled(false);
            }

            @Override
            public void onDayClick(View v, CalendarDay2 day) {

            }

            @Override
            public void onDateChanged(CalendarDay2 day) {

            }
        });

        calendarLayout.setCalendarScrollListener(new CalendarLayout.CalendarScrollListener() {
            @Override
            public void onScrollChanged(boolean isClicked) {
                setWeekDayForeground(isClicked);
            }
        });

        // Tells CalendarLayout whether the content below is still busy scrolling, so the calendar
        // should not take the gesture yet.
        calendarLayout.setCalendarLayoutDelegate(new CalendarLayout.CalendarLayoutDelegate() {
            @Override
            public boolean canScroll() {
                // In DIURNAL mode this answers from the day pager: true while its current page is
                // scrolled, scaling or being dragged. A missing pager answers false.
                if (presenter != null && presenter.getView().isToday()) {
                    if (diurnalPager == null) {
                        return false;
                    }
                    return diurnalPager.isCurrentPageScrolled()
                                    || diurnalPager.isCurrentPageScaling()
                                    || diurnalPager.isCurrentPageDragging();
                } else {
                    // In the other modes it uses the card list. An empty list always answers
                    // false, so the calendar can collapse or expand freely.
                    if (staffRecyclerView == null
                                    || staffRecyclerView.getChildCount() <= 0) {
                        return false;
                    }
                    // canScrollVertically(-1) is true when the list is not at its top. So a list
                    // scrolled down, or one still moving, keeps the gesture for itself.
                    return staffRecyclerView.getScrollState() != RecyclerView.SCROLL_STATE_IDLE
                                    || staffRecyclerView.canScrollVertically(-1);
                }
            }
        });
        //点击月，周，列表查看给出的时间
        monthPager.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
            @Override
            public void onItemSelected(CalendarDay2 calendarDay) {
                if (presenter != null) {
                    presenter.selectDate(calendarDay.getTimeInMillis());
                }
            }
        });

        // Both the month and week pagers hand the page about to appear to presenter.scheduleLoad,
        // so its data can load before the user lands on it.
        monthPager.setOnPageChangePreLoadListener(new CalendarMonthViewPager.OnPageChangePreLoadListener() {
            @Override
            public void onPreLoad(CalendarDay2 calendarDay) {
                if (presenter != null) {
                    presenter.scheduleLoad(calendarDay);
                }
            }
        });

        weekPager.setOnItemSelectListener(new CalendarWeekView.OnItemSelectListener() {
            @Override
            public void onItemSelect(CalendarDay2 calendarDay) {
                if (presenter != null) {
                    presenter.selectDate(calendarDay.getTimeInMillis());
                }
            }
        });

        weekPager.setOnPageChangePreLoadListener(new CalendarWeekViewPager.OnPreLoadListener() {
            @Override
            public void onPreLoad(CalendarDay2 calendarDay) {
                if (presenter != null) {
                    presenter.scheduleLoad(calendarDay);
                }
            }
        });

        // The day pager asks this to find out whether the week strip is currently shown on screen.
        diurnalPager.setWeekViewVisibleDelegate(new CalendarDiurnalViewPager.WeekViewVisibleDelegate() {
            @Override
            public boolean isWeekViewVisible() {
                return weekPager.isShown();
            }
        });


        // Supplies the timed events for a day from the presenter's filtered set. It returns null
        // when there is no presenter.
        diurnalPager.setDayEventsDelegate(new CalendarDiurnalViewPager.DayEventsDelegate() {
            @Override
            public List<CalendarEvent> getDayEvents(long timestamp) {
                if (presenter != null) {
                    return presenter.getFilteredEvents(true, true, timestamp);
                }
                return null;
            }

            @Override
            public List<CalendarEvent> getAllDayEvents(long timestamp) {
                return null;
            }
        });

        diurnalPager.setCalendarDayEventsListener(new CalendarDiurnalViewPager.CalendarDayEventsListener() {
            @Override
            public void onDaySelected(long clickTimestamp) {
                if (presenter != null) {
                    presenter.selectDate(clickTimestamp);
                }
            }
        });

        diurnalPager.setRequestCreateListener(new CalendarDiurnalView.OnRequestCreateListener() {
            @Override
            public void onRequestCreate(long startMillis, long endMillis) {
                MeetingDetailHolderActivity.startByDate(getActivity(), startMillis);
            }
        });

        // Reports where the day pager's event area sits against its visible bounds, and shows or
        // hides the pulsing up and down hints from that.
        diurnalPager.setViewPagerOnShowViewChangeListener(new CalendarDiurnalViewPager.ViewPagerShowViewChangeListener() {
            @Override
            public void onShowViewChanged(int viewHeight, int viewTop, float startTop, float endTop) {
                // Example: viewTop 300 and startTop 200 give showUp true. Example: viewTop 300,
                // viewHeight 100 and endTop 800 give 400 < 800, so showDown is true.
                boolean showUp = viewTop > startTop;
                boolean showDown = viewTop + viewHeight < endTop;

                if (showUp && indicatorUpLayout.getVisibility() != View.VISIBLE) {
                    indicatorUpLayout.setVisibility(View.VISIBLE);
                }
                if (showDown && indicatorDownLayout.getVisibility() != View.VISIBLE) {
                    indicatorDownLayout.setVisibility(View.VISIBLE);
                }

                // The flag gates the animator. Hiding cancels the animation, removes the layout
                // and resets both icons to fully transparent, so the next start begins from a
                // known state.
                if (upIndicatorVisible != showUp) {
                    upIndicatorVisible = showUp;
                    if (showUp) {
                        upIndicatorAnimator.start();
                    } else {
                        upIndicatorAnimator.cancel();
                        indicatorUpLayout.setVisibility(View.GONE);
                        indicatorUpIconOne.setAlpha(0);
                        indicatorUpIconTwo.setAlpha(0);
                    }
                }

                if (downIndicatorVisible != showDown) {
                    downIndicatorVisible = showDown;
                    if (showDown) {
                        downIndicatorAnimator.start();
                    } else {
                        downIndicatorAnimator.cancel();
                        indicatorDownLayout.setVisibility(View.GONE);
                        indicatorDownIconOne.setAlpha(0);
                        indicatorDownIconTwo.setAlpha(0);
                    }
                }
            }
        });

        // Replaces the initial padding of -100 with the event column offset that the pager
        // reports. This aligns both hints with the event area.
        diurnalPager.setViewPagerOnHour12Or24ChangeListener(new CalendarDiurnalViewPager.Hour12Or24ChangeListener() {
            @Override
            public void onHour12Or24Changed(int eventLeftOffset) {
                indicatorUpLayout.setPadding(eventLeftOffset, 0, 0, 0);
                indicatorDownLayout.setPadding(eventLeftOffset, 0, 0, 0);
            }
        });

        // Tapping the top hint scrolls to the first event's top, and tapping the bottom hint
        // scrolls to the last item's bottom.
        indicatorUpLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diurnalPager.scrollToFirstEventTop();
            }
        });

        indicatorDownLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                diurnalPager.scrollToLastItemBottom();
            }
        });
    }

    private void findViews(View rootView) {
        menuRootView = rootView.findViewById(AppResources11.IdRes.ll_menu_root);
        refreshLayout = (SwipeRefreshLayout) rootView.findViewById(AppResources11.IdRes.swipe_refresh);
        dateText = (TextView) rootView.findViewById(AppResources11.IdRes.current_date);
        staffRecyclerView = (RecyclerView) rootView.findViewById(AppResources11.IdRes.rv_conversation_list);
        // The staff list is reset here with only the user's own entry, which is marked selected so
        // the list and currentStaff agree.
        staffList = new ArrayList<>();
        currentStaff = TodoUtils.createMineStaff();
        currentStaff.setSelected(true);
        staffList.add(currentStaff);
        calendarListLayout = (RelativeLayout) rootView.findViewById(AppResources11.IdRes.rl_calendar_list);
        staffRecyclerView.setNestedScrollingEnabled(false);
        staffRecyclerView.setLayoutManager(new LinearLayoutManager(TaurusManager.getApplication(), LinearLayoutManager.VERTICAL, false));
        // Only the empty view's id is handled in onClick, so a click on dateText does nothing
        // there.
        dateText.setOnClickListener((View.OnClickListener) this);
        // Disabled until CalendarLayout reports an expansion.
        refreshLayout.setEnabled(false);
        dateText = (TextView) rootView.findViewById(AppResources11.IdRes.current_date);
        // Created after currentStaff is set but before the calendar views are found. Any presenter
        // use that needs those views must therefore wait until after findViews returns.
        presenter = new NewSchedulePresenter(callback);
        weekDayBar = (CalendarWeekDayBar) rootView.findViewById(AppResources11.IdRes.calendar_weekday_bar_id);
        calendarLayout = (CalendarLayout) rootView.findViewById(AppResources11.IdRes.layout_calendar);
        calendarLayout.setWeekListOptEnabled(true);
        monthPager = (CalendarMonthViewPager) rootView.findViewById(AppResources11.IdRes.calendar_month_pager);
        weekPager = (CalendarWeekViewPager) rootView.findViewById(AppResources11.IdRes.calendar_week_pager);
        diurnalPager = (CalendarDiurnalViewPager) rootView.findViewById(AppResources11.IdRes.calendar_day_events_pager);
        emptyView = rootView.findViewById(AppResources11.IdRes.ll_schedule_empty_root);
        emptyView.setOnClickListener(this);
        emptyView.setVisibility(View.GONE);

        indicatorUpLayout = (LinearLayout) rootView.findViewById(AppResources11.IdRes.ll_diurnal_indicator_up);
        indicatorUpIconOne = (ImageView) rootView.findViewById(AppResources11.IdRes.iv_diurnal_indicator_up_1);
        indicatorUpIconTwo = (ImageView) rootView.findViewById(AppResources11.IdRes.iv_diurnal_indicator_up_2);
        indicatorDownLayout = (LinearLayout) rootView.findViewById(AppResources11.IdRes.ll_diurnal_indicator_down);
        indicatorDownIconOne = (ImageView) rootView.findViewById(AppResources11.IdRes.iv_diurnal_indicator_down_1);
        indicatorDownIconTwo = (ImageView) rootView.findViewById(AppResources11.IdRes.iv_diurnal_indicator_down_2);
        weekView = (WeekView) rootView.findViewById(AppResources11.IdRes.v_week_view);

        // Temporary padding until onHour12Or24Changed supplies the real left offset.
        indicatorUpLayout.setPadding(-100, 0, 0, 0);
        indicatorDownLayout.setPadding(-100, 0, 0, 0);

        // Both animators run from 0 to 1. Icon alpha is (value * 0.5 + 0.5) * 255, so value 0
        // gives 127 and value 1 gives 255, and the icons never fade fully while pulsing.
        upIndicatorAnimator = ValueAnimator.ofFloat(0, 1f);
        upIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                int iconAlpha = (int) ((value * 0.5f + 0.5f) * 255);
                indicatorUpIconOne.setAlpha(iconAlpha);
                indicatorUpIconTwo.setAlpha(iconAlpha);
                // The up hint starts offset by dimen4 and settles at 0 as value reaches 1. The
                // down hint below uses the negative offset, so each moves toward its own edge.
                indicatorUpLayout.setTranslationY(DimenSizes.dimen4 * (1 - value));
            }
        });
        upIndicatorAnimator.setDuration(1500);
        upIndicatorAnimator.setInterpolator(new PulseInterpolator());
        // The animation repeats forever, reversing every 1500 ms. It stops only through cancel()
        // in onShowViewChanged or onDestroyView.
        upIndicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        upIndicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);

        downIndicatorAnimator = ValueAnimator.ofFloat(0, 1f);
        downIndicatorAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                if (animation == null) {
                    return;
                }
                float value = (float) animation.getAnimatedValue();
                int iconAlpha = (int) ((value * 0.5f + 0.5f) * 255);
                indicatorDownIconOne.setAlpha(iconAlpha);
                indicatorDownIconTwo.setAlpha(iconAlpha);
                indicatorDownLayout.setTranslationY(-DimenSizes.dimen4 * (1 - value));
            }
        });
        downIndicatorAnimator.setDuration(1500);
        downIndicatorAnimator.setInterpolator(new PulseInterpolator());
        downIndicatorAnimator.setRepeatCount(ValueAnimator.INFINITE);
        downIndicatorAnimator.setRepeatMode(ValueAnimator.REVERSE);
        // 注册刷新消息监听
        TaurusSdk.addEventListener(TodoRefreshMsg.class, refreshListener);
    }

    /**
     * Opens the settings drawer over the activity content. It returns silently when the content
     * frame cannot be found, for example when the fragment has no activity.
     */
    public void showCalendarPopup() {
        if (contentFrame == null) {
            if (getActivity() != null && getActivity().getWindow() != null && getActivity().getWindow().getDecorView() != null) {
                contentFrame = ((FrameLayout) getActivity().getWindow().getDecorView().findViewById(android.R.id.content));
            }
        }

        if (contentFrame == null) {
            return;
        }

        // The drawer is built once and reused. Its mode choice goes to onDayChanged through the
        // presenter's view, and onDestroy disposes of it.
        if (calendarPopup == null) {
            calendarPopup = new SettingDrawerContainer(getActivity(), presenter, contentFrame);
            calendarPopup.setCalendarModeSelectedListener(new SettingDrawerContainer.CalendarModeSelectedListener() {
                /**
                 * 日历切换的view模式
                 * @param enumCalendarMode 选中的模式
                 */
                @Override
                public void onCalendarModeSelected(EnumCalendarMode enumCalendarMode) {
                    presenter.getView().onDayChanged(enumCalendarMode.getValue());
                }
            });
        }

        calendarPopup.show();
    }

    private void initRefreshListener() {
        // A pull-down reloads the current date's schedules for the selected staff. The spinner
        // stops in onShown or showEmptyState.
        refreshLayout.setOnRefreshListener(this::reloadSchedules);
    }


    private void reloadSchedules() {
        presenter.loadSchedules(CalendarDay2.from(presenter.getCurrentDate()), currentStaff);
    }

    /**
     * Tapping the empty-state view opens schedule creation at the presenter's current date.
     */
    @Override
    public void onClick(View v) {
        if (v.getId() == AppResources11.IdRes.ll_schedule_empty_root) {
            MeetingDetailHolderActivity.startByDate(getActivity(), presenter.getCurrentDate().getTimeInMillis());
        }
    }

    @Override
    protected int getLayoutId() {
        return AppResources11.LayoutRes.fragment_new_schedule;
    }


    /**
     * Releases view-bound work: the loading dialog and both endless animators.
     */
    @Override
    public void onDestroyView() {
        super.onDestroyView();
        if (loadingHelper != null) {
            loadingHelper.dismiss();
        }
        if (upIndicatorAnimator != null) {
            upIndicatorAnimator.cancel();
        }
        if (downIndicatorAnimator != null) {
            downIndicatorAnimator.cancel();
        }
        // Resetting the flags makes sure that, when the view is rebuilt, the next
        // onShowViewChanged sees a change and starts the animators again.
        upIndicatorVisible = false;
        downIndicatorVisible = false;
    }

    /**
     * Reapplies the saved mode each time the fragment becomes visible. onDayChanged ignores it
     * when the mode is unchanged.
     */
    @Override
    public void onFragmentVisible() {
        super.onFragmentVisible();
        if (presenter != null) {
            presenter.getView().onDayChanged(PreferenceStore.getInt(getContext(), "calendar_view_type", EnumCalendarMode.DIURNAL.getValue()));
        }
    }


    /**
     * Queries schedules from the current date to the end of day 1 or day 6 after it. The choice
     * uses MINE when the staff is the current user and AGENT otherwise.
     */
    private void loadScheduleRange(boolean isSingleDay, TodoStaff staff) {
        long startDate = presenter.getCurrentDate().getTimeInMillis();
        long endDate = DateUtils2.endOfDayOffset(startDate, isSingleDay ? 1 : 6);
        if (presenter != null) {
            AgentType type = TodoUtils.isCurrentUser(staff) ? AgentType.MINE : AgentType.AGENT;
            presenter.queryProgrammed(startDate, endDate, type, staff);
        }
    }

    /**
     * A deselect event is ignored. A select event passes the position to onViewModeChanged, which
     * switches staff.
     */
    @Override
    public void onItemSelected(BaseViewHolder2 holder, int position, boolean isSelected) {
        if (!isSelected) {
            return;
        }
        presenter.getView().onViewModeChanged(position);
    }

    /**
     * Removes the refresh listener, clears the day pager and disposes of the settings drawer
     * before the base class tears down.
     */
    @Override
    public void onDestroy() {
        // 解绑监听器
        TaurusSdk.removeEventListener(TodoRefreshMsg.class, refreshListener);
        diurnalPager.clear();
        if (calendarPopup != null) {
            calendarPopup.dispose();
        }
        super.onDestroy();
    }

    /**
     * Lets the day pager re-measure after rotation or other configuration changes.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        if (diurnalPager != null) {
            diurnalPager.onConfigurationChanged();
        }
    }

    @Override
    public String getPageName() {
        return "ScheduleIndex";
    }

    /**
     * The presenter's view contract. As an inner class it reads and writes the fragment's views
     * and state directly: layout mode, selected staff, download range and the schedule adapter.
     */
    class ScheduleCallback implements ViewCallbacks.ViewListener {
        private ScheduleCallback() {
        }

        /**
         * Called when loading ends. It hides the progress dialog and stops the pull-to-refresh
         * spinner.
         */
        @Override
        public void onShown() {
            loadingHelper.dismiss();
            refreshLayout.setRefreshing(false);
        }

        @Override
        public void onRefresh() {
            // The dialog is shown only when the activity exists and is neither finishing nor
            // destroyed. That keeps it from being attached to a dead window.
            if (getActivity5() != null && !getActivity5().isFinishing() && !getActivity5().isDestroyed()) {
                loadingHelper.show(getActivity5(), null);
            }
        }

        /**
         * Handles a finished download query. The range end uses singleDayMode, which
         * onDownloadMenuClick set: for example, a start of the 10th gives an end of the 11th in
         * single-day mode, or the 16th otherwise.
         */
        @Override
        public void onSchedulesLoaded(List<Schedule> schedules, TodoStaff dealer) {
            TraceFacade.trackDebugEvent("schedule", "schedule_download", null);
            Date startDate = presenter.getCurrentDate().getTime();
            Date endDate = DateUtils2.addDays(startDate, singleDayMode ? 1 : 6);
            ScheduleViews.generateScheduleImage(getActivity5(), startDate, endDate, schedules, dealer);
        }

        /**
         * A null error is ignored. Otherwise the message is logged, reported with its code and
         * shown as a toast.
         */
        @Override
        public void onError(ApiError apiError) {
            if (apiError != null) {
                TodoLogger.logError("NewScheduleFragment", apiError.getErrorMsg());
                TraceFacade.reportStatus("schedule", "schedule_download", apiError.getErrorCode(), apiError.getErrorMsg());
                ToastUtil.showToast(TaurusManager.getApplication(), apiError.getErrorMsg());
            }
        }

        /**
         * Fills the card list. A non-empty list hides the empty view, while a null or empty one
         * switches to the empty state.
         */
        @Override
        public void onEventsLoaded(List<CalendarEvent> events) {

            scheduleAdapter.setItems(events);

            if (events != null && events.size() > 0) {
                TraceFacade.trackDebugEvent("schedule", "calendar_page", null);
                emptyView.setVisibility(View.GONE);
            } else {
                showEmptyState();
            }
        }

        /**
         * Stops the spinner, sets the no-calendar text, clears the items and shows the fragment's
         * own empty view on top.
         */
        public void showEmptyState() {
            refreshLayout.setRefreshing(false);
            scheduleAdapter.notifyDataSetChanged();
            scheduleAdapter.setEmptyText(AppResources11.IdRes.tv_error_retry, TodoUtils.getStringIfAdded(NewScheduleFragment.this,
                            AppResources11.StringRes.todo_no_calendar));
            scheduleAdapter.setItems(null);
            emptyView.setVisibility(View.VISIBLE);
        }

        /**
         * Installs the given day-view adapter on the week pager and restarts the pager at today,
         * using the presenter's first day of the week.
         */
        @Override
        public void onEventChanged(ViewFactory adapter) {
            if (weekPager != null) {
                weekPager.setICalendarDayViewAdapter(adapter);
                weekPager.init(CalendarDay2.from(Calendar.getInstance()), presenter.getWeekStartDay());
            }
        }

        /**
         * The same as above for the month pager, which is also reset to today.
         */
        @Override
        public void onEventRemoved(ViewFactory adapter) {
            if (monthPager != null) {
                monthPager.setICalendarDayViewAdapter(adapter);
                monthPager.init(CalendarDay2.from(Calendar.getInstance()), presenter.getWeekStartDay());
            }
        }

        /**
         * A null calendar does nothing, and the isInit check makes sure the day pager is set up
         * only once however often DIURNAL mode is entered.
         */
        public void initDiurnalPager(Calendar currentCalendar) {
            if (currentCalendar == null) {
                return;
            }

            if (!diurnalPager.isInit()) {
                diurnalPager.init(currentCalendar);
            }
        }

        @Override
        public Activity getActivity5() {
            return getActivity();
        }

        public boolean isFragmentAdded() {
            return isAdded();
        }


        /**
         * Only acts in DIURNAL mode with the fragment added and a current date available.
         */
        @Override
        public void onLoadStart() {
            if (!isFragmentAdded()) {
                return;
            }
            if (presenter == null) {
                return;
            }

            Calendar currentCalendar = presenter.getCurrentDate();
            if (currentCalendar == null) {
                return;
            }

            if (isToday()) {
                if (diurnalPager != null) {
                    diurnalPager.changeToCalendar(currentCalendar);
                    // The refresh is posted to the pager's message queue. It therefore runs after
                    // changeToCalendar's own work, not inside it.
                    diurnalPager.post(new Runnable() {
                        @Override
                        public void run() {
                            diurnalPager.refresh();
                        }
                    });
                }
            }
        }


        /**
         * Scrolls the multi-day WeekView to the presenter's current date. It also runs from
         * refreshRunnable.
         */
        @Override
        public void onLoadFinish() {
            if (!isFragmentAdded()) {
                return;
            }
            if (presenter == null) {
                return;
            }
            Calendar currentCalendar = presenter.getCurrentDate();

            if (currentCalendar == null) {
                return;
            }

            if (weekView != null) {
                weekView.scrollToDate(currentCalendar);
            }
        }

        @Override
        public void onRefresh5() {
            if (!isFragmentAdded()) {
                return;
            }

            // Debounces refreshes: any pending run is dropped and rescheduled. Several calls
            // within 100 ms produce one refreshRunnable run.
            MainThreadHandler.getHandler().removeCallbacks(refreshRunnable);
            MainThreadHandler.getHandler().postDelayed(refreshRunnable, 100);
        }

        /**
         * Refreshes the current page of whichever calendar pager is visible. The month pager is
         * checked first.
         */
        @Override
        public void onScrollStart() {
            if (!isFragmentAdded()) {
                return;
            }

            if (monthPager != null && monthPager.getVisibility() == View.VISIBLE) {
                monthPager.refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
            } else if (weekPager != null && weekPager.getVisibility() == View.VISIBLE) {
                weekPager.refresh(CalendarWeekViewPager.REFRESH_MODE.CURRENT_PAGE);
            }
        }

        /**
         * When scrolling ends, only the day pager is refreshed.
         */
        @Override
        public void onScrollEnd() {
            if (!isFragmentAdded()) {
                return;
            }

            if (diurnalPager != null) {
                diurnalPager.refresh();
            }
        }


        /**
         * Runs when the selected date changes. It updates the title and the today icon on the
         * menu, then loads that day's schedules for the selected staff.
         */
        @Override
        public void onCalendarChanged(Calendar calendar) {
            updateDateTitle(calendar);
            if (menuHolder != null) {
                menuHolder.updateTodayIcon(calendar.getTimeInMillis());
            }
            presenter.loadSchedules(CalendarDay2.from(calendar), currentStaff);
        }

        private void updateDateTitle(Calendar calendar) {
            boolean isChinese = (LanguageManager.instance.getCurrentLanguageModel().getLanguageType() == 0) || (LanguageManager.instance.getCurrentLanguageModel().getLanguageType() == 1);
            Fragment parent = getParentFragment();
            if (parent instanceof TodoHolderFragment) {
                // Calendar.MONTH is zero-based, hence the +1: January (0) is shown as 1.
                if (!isVisibleToUser()) {
                    String dateString;
                    if (isChinese) {
                        TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is Chinese");
                        dateString = String.format(TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_calendar_day_with_month), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                    } else {
                        TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is English");
                        dateString = String.format(TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_calendar_day_with_month), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1);
                    }
                    ((TodoHolderFragment) parent).showTitle(dateString);
                } else {
                    String dateString;
                    if (isChinese) {
                        TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is Chinese");
                        // DAY_OF_WEEK runs from Sunday = 1 to Saturday = 7, so the -1 gives 0 to 6
                        // for getFullWeekdayName.
                        dateString = String.format(TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_calendar_day), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), DateUtils2.getFullWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
                    } else {
                        TaurusLogger.debug("TODO", "TodoCalendarFragment", "now is English");
                        dateString = String.format(TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_calendar_day), calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH) + 1, calendar.get(Calendar.DATE), DateUtils2.getFullWeekdayName(calendar.get(Calendar.DAY_OF_WEEK) - 1));
                    }
                    dateText.setText(dateString);
                    ((TodoHolderFragment) parent).showTitle("");
                }
            }
        }


        @Override
        public TodoStaff getCurrentStaff() {
            return currentStaff;
        }


        @Override
        public List<TodoStaff> getStaffList() {
            return staffList;
        }


        /**
         * Switches staff by list position. Picking the staff that is already current, matched by
         * accountId, causes no reload. Otherwise the selection flags move and the presenter
         * reloads with true.
         */
        @Override
        public void onViewModeChanged(int position) {
            if (!staffList.get(position).accountId.equals(currentStaff.accountId)) {
                currentStaff.setSelected(false);
                currentStaff = staffList.get(position);
                currentStaff.setSelected(true);
                presenter.reload(true);
            }
        }


        /**
         * The staff is always stored, but a reload happens only when isFirstTime is true.
         */
        @Override
        public void onStaffSelected(TodoStaff staff, boolean isFirstTime) {
            currentStaff = staff;
            if (isFirstTime) {
                presenter.reload(true);
            }
        }


        /**
         * Builds a two-entry download popup from the given start date. Entry 0 covers start to
         * start+1 day and entry 1 covers start to start+6 days, both formatted as month-day.
         */
        @Override
        public void onDateClicked(Date start, View attachedView, TodoStaff staff) {
            String startDate = DateFormats.monthDayFormat().format(start);
            String oneDayLaterDate = DateFormats.monthDayFormat().format(DateUtils2.addDays(start, 1));
            String sevenDayLaterDate = DateFormats.monthDayFormat().format(DateUtils2.addDays(start, 6));
            List<TodoPopEntity> popData = new ArrayList<>();
            String oneDayStr = String.format(TodoUtils.getStringRes(AppResources11.StringRes.todo_save_schedule_download), startDate, oneDayLaterDate);
            String weekDayStr = String.format(TodoUtils.getStringRes(AppResources11.StringRes.todo_save_schedule_download), startDate, sevenDayLaterDate);
            popData.add(new TodoPopEntity("" + oneDayStr));
            popData.add(new TodoPopEntity("" + weekDayStr));
            PopListAdapter adapter = new PopListAdapter(TaurusManager.getApplication(), popData);
            popupWindow = ListPopupFactory.createListPopup(TaurusManager.getApplication(), adapter, (parent, view, position, id)
                            -> onDownloadMenuClick(staff, parent, view, position, id));
            popupWindow.showAt(attachedView);
        }

        /**
         * The position picks the range and records it in singleDayMode before querying. Any other
         * position only dismisses the popup.
         */
        private void onDownloadMenuClick(TodoStaff staff, AdapterView parent, View view, int position, long id) {
            if (position == 0) {
                singleDayMode = true;
                loadScheduleRange(true, staff);
            } else if (position == 1) {
                singleDayMode = false;
                loadScheduleRange(false, staff);
            }
            if (popupWindow != null) {
                popupWindow.dismiss();
            }
        }

        /**
         * isToday, isEditable and isVisibleToUser only compare calendarMode with the DIURNAL,
         * THREE_DIURNAL and LIST values. They hold no other state.
         */
        @Override
        public boolean isToday() {
            return calendarMode == EnumCalendarMode.DIURNAL.getValue();
        }

        @Override
        public boolean isEditable() {
            return calendarMode == EnumCalendarMode.THREE_DIURNAL.getValue();
        }

        @Override
        public boolean isVisibleToUser() {
            return calendarMode == EnumCalendarMode.LIST.getValue();
        }

        /**
         * Forces the WeekView to redraw from any thread by using postInvalidate.
         */
        @Override
        public void onReset() {
            if (!isFragmentAdded()) {
                return;
            }
            weekView.postInvalidate();
        }


        /**
         * Swaps the WeekView adapter. A null adapter leaves the current one in place.
         */
        @Override
        public void onPageChanged(WeekViewAdapter adapter) {
            if (!isFragmentAdded()) {
                return;
            }

            if (adapter == null) {
                return;
            }

            weekView.setAdapter(adapter);
        }


        /**
         * Creates the card adapter on the first entry into list mode only, then attaches it and
         * its empty layout to the RecyclerView.
         */
        public void initScheduleList() {
            if (scheduleAdapter == null) {
                scheduleAdapter = new ScheduleCardAdapter2(new ArrayList<>());
                //点击事件
                scheduleAdapter.setOnItemClickListener(new BaseQuickAdapter.OnItemClickListener() {
                    @Override
                    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
                        CalendarEvent event = scheduleAdapter.getData().get(position);
                        if (event != null) {
                            // A removed event does not open a detail screen. Instead it shows a
                            // toast whose text depends on whether its schedule type is
                            // "videoMeeting".
                            if (event.isRemoved()) {
                                if (TextUtils.equals(event.getScheduleType(), "videoMeeting")) {
                                    ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_remove_attends_check_meeting_detail));
                                } else {
                                    ToastUtil.showToast(TaurusManager.getApplication(), TodoUtils.getStringIfAdded(NewScheduleFragment.this, AppResources11.StringRes.todo_remove_attends_check_schedule_detail));
                                }
                            } else {
                                // Agent type and principal are passed only when the event carries
                                // agent info, and both are null otherwise.
                                Principal principal = event.getAgentInfo() != null ? event.getAgentInfo().principal : null;
                                String agentType = event.getAgentInfo() != null ? event.getAgentInfo().agentType : null;
                                MeetingDetailHolderActivity.startByMeeting(getActivity5(),
                                                event.getCalendarId(),
                                                event.getRecurrenceId(),
                                                agentType, principal);
                            }
                        }
                        // The click is tracked for every tap, including removed events and a null
                        // item.
                        TraceFacade.trackClick(getPageName(), "Button-todo_meetdetail");
                    }
                });
                staffRecyclerView.setAdapter(scheduleAdapter);
                scheduleAdapter.setEmptyView(AppResources11.LayoutRes.todo_empty_view, calendarListLayout);
            }
        }

        /**
         * Rebuilds the layout only when the mode actually changes. Every branch then debounces a
         * refresh, updates the title and reloads the presenter with false.
         */
        @Override
        public void onDayChanged(int newCalendarMode) {
            if (newCalendarMode != calendarMode) {
                calendarMode = newCalendarMode;
                // DIURNAL mode shows the calendar strip and the day pager, and hides the list and
                // the WeekView.
                if (isToday()) {
                    weekDayBar.setVisibility(View.VISIBLE);
                    calendarLayout.setVisibility(View.VISIBLE);
                    weekView.setVisibility(View.GONE);
                    diurnalPager.setVisibility(View.VISIBLE);
                    staffRecyclerView.setVisibility(View.GONE);
                    initDiurnalPager(presenter.getCurrentDate());
                    dateText.setVisibility(View.GONE);
                    calendarListLayout.setVisibility(View.GONE);
                } else if (isEditable()) {
                    weekDayBar.setVisibility(View.GONE);
                    calendarLayout.setVisibility(View.GONE);
                    weekView.setVisibility(View.VISIBLE);
                    indicatorUpLayout.setVisibility(View.GONE);
                    indicatorDownLayout.setVisibility(View.GONE);
                    dateText.setVisibility(View.GONE);
                    calendarListLayout.setVisibility(View.GONE);
                    staffRecyclerView.setVisibility(View.GONE);
                    diurnalPager.setVisibility(View.GONE);
                    presenter.ensurePager();
                } else {
                    // In any other mode (LIST included) the calendar, dateText and card list are
                    // shown, and the list adapter is created if needed.
                    weekDayBar.setVisibility(View.VISIBLE);
                    calendarLayout.setVisibility(View.VISIBLE);
                    weekView.setVisibility(View.GONE);
                    indicatorUpLayout.setVisibility(View.GONE);
                    indicatorDownLayout.setVisibility(View.GONE);
                    dateText.setVisibility(View.VISIBLE);
                    calendarListLayout.setVisibility(View.VISIBLE);
                    staffRecyclerView.setVisibility(View.VISIBLE);
                    diurnalPager.setVisibility(View.GONE);
                    initScheduleList();
                }
                // Runs after the visibilities are set, so that refreshRunnable and the title see
                // the new mode.
                onRefresh5();
                updateDateTitle(presenter.getCurrentDate());
                presenter.reload(false);
            }
        }
    }
}
