/*
 * Shows one day's schedule per page of a horizontally paged view with 4032 day positions, where
 * page position p stands for the day baseCalendar plus (p - baseDay) days. The inner adapter
 * builds each page from a recycled or newly inflated root layout plus a recycled or new
 * CalendarDiurnalView, and it records that page's views in maps keyed by position. The outer
 * methods read those maps at currentPosition to refresh, scroll and query the visible day. No
 * adapter exists until init runs, because init installs the page-change listener and the first
 * adapter; refresh pulls events from the DayEventsDelegate, and per-page callbacks are forwarded
 * to the listeners given through the setters.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.Calendar;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.ActivityUtil;
import taurus.AppResources11;
import taurus.CachedResourceUtil;
import taurus.ActivityUtils;
import taurus.CalendarEvent;
import taurus.CalendarTracker;
import taurus.DayTimeUtil;
import taurus.DimenSizes;
import taurus.FeatureSwitch2;
import taurus.MainThreadHandler;
import taurus.RtlUtil;
import taurus.TimeFormatter;
import taurus.ViewPagerScroller;

/**
 * 按天分页展示日程的 ViewPager
 */
public class CalendarDiurnalViewPager extends ScrollControlViewPager {

    /**
     * Read only in RTL measuring: when the week view is visible, the pager takes its grandparent's
     * current height instead of the remembered smallest height.
     */
    private WeekViewVisibleDelegate weekViewVisibleDelegate;

    private final Context context;
    /**
     * The smallest grandparent height seen so far in RTL measuring; 0 means nothing has been
     * recorded yet.
     */
    private int measuredHeight = 0;
    /**
     * Position-keyed views of each instantiated page, filled in instantiateItem and cleared in
     * destroyItem. A lookup at a position with no live page returns null, which every outer
     * accessor checks for.
     */
    private final Map<Integer, RelativeLayout> rootLayouts = new HashMap<Integer, RelativeLayout>();
    private final Map<Integer, LinearLayout> allDayLayouts = new HashMap<Integer, LinearLayout>();
    private final Map<Integer, ScrollControlScrollView> scrollViews = new HashMap<Integer, ScrollControlScrollView>();
    private final Map<Integer, CalendarDiurnalView> diurnalViews = new HashMap<Integer, CalendarDiurnalView>();
    private final Map<Integer, CalendarAllDayView> allDayEventsViews = new HashMap<Integer, CalendarAllDayView>();

    /**
     * Detached pages kept for reuse. push and poll both work on the head of the list, so the most
     * recently destroyed page is reused first.
     */
    private final LinkedList<RelativeLayout> recycledRootLayouts = new LinkedList<RelativeLayout>();
    private final LinkedList<CalendarDiurnalView> recycledDiurnalViews = new LinkedList<CalendarDiurnalView>();

    /**
     * Position of the selected page; onPageSelected and setInitialPosition update it, and the
     * outer methods use it as the key into the maps.
     */
    private int currentPosition;
    /**
     * Page position that maps to baseCalendar's day. It starts at 2016, half of the 4032 pages, so
     * the first day shown has 2016 pages of room on each side.
     */
    private int baseDay = 2016;
    private Calendar baseCalendar = Calendar.getInstance();
    private boolean initialized = false;

    // -----------------------------Adapter来实现ViewPager适配器模式

    class DiurnalPagerAdapter extends PagerAdapter {
        @Override
        public int getCount() {
            // Fixed page count; only positions 0 to 4031 exist, whatever day baseCalendar holds.
            return 4032;
        }

        @Override
        public int getItemPosition(Object object) {
            // Reporting every item as gone makes any data-set change rebuild all live pages
            // through destroyItem and instantiateItem.
            return POSITION_NONE;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // The key object is the boxed position returned by instantiateItem, so a view matches
            // only the root layout stored under that position.
            return view == rootLayouts.get(object);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // The all-day layout, all-day view and scroll view are read from tags set in
            // obtainRootLayout, which avoids a view search for each page.
            RelativeLayout rootLayout = obtainRootLayout(container);
            LinearLayout allDayDiurnalLayout = (LinearLayout) rootLayout.getTag(AppResources11.IdRes.ll_all_day);
            CalendarAllDayView allDayView = (CalendarAllDayView) rootLayout.getTag(AppResources11.IdRes.v_all_day_events);
            ScrollControlScrollView scrollView = (ScrollControlScrollView) rootLayout.getTag(AppResources11.IdRes.scroll_view);
            CalendarDiurnalView diurnalView = obtainDiurnalView(position);
            attachView(diurnalView, scrollView);
            container.addView(rootLayout, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

            rootLayouts.put(position, rootLayout);
            allDayLayouts.put(position, allDayDiurnalLayout);
            scrollViews.put(position, scrollView);
            diurnalViews.put(position, diurnalView);
            allDayEventsViews.put(position, allDayView);

            // The boxed position is the page's key; destroyItem and isViewFromObject use it to
            // find the page's entries in the maps.
            return position;
        }

        // 创建缓存view
        private RelativeLayout obtainRootLayout(ViewGroup container) {
            // A reused layout still holds the previous day's all-day state and diurnal view, so it
            // is hidden, reset and emptied before it is handed out.
            RelativeLayout rootLayout = recycledRootLayouts.poll();
            if (rootLayout != null) {
                LinearLayout allDayDiurnalLayout = (LinearLayout) rootLayout.getTag(AppResources11.IdRes.ll_all_day);
                CalendarAllDayView allDayView = (CalendarAllDayView) rootLayout.getTag(AppResources11.IdRes.v_all_day_events);
                ScrollControlScrollView scrollView = (ScrollControlScrollView) rootLayout.getTag(AppResources11.IdRes.scroll_view);

                allDayDiurnalLayout.setVisibility(GONE);
                allDayView.reset();
                if (scrollView.getChildCount() > 0) {
                    scrollView.removeAllViews();
                }
                return rootLayout;
            }

            // FeatureSwitch2 selects between the two page layouts. Both must contain the
            // ll_all_day, v_all_day_events and scroll_view ids, because the casts below depend on
            // them.
            if (FeatureSwitch2.isEnabled()) {
                rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources11.LayoutRes.calendar_item_day_events_pure_color_background, container, false);
            } else {
                rootLayout = (RelativeLayout) LayoutInflater.from(context).inflate(AppResources11.LayoutRes.calendar_item_day_events, container, false);
            }
            LinearLayout allDayDiurnalLayout = (LinearLayout) rootLayout.findViewById(AppResources11.IdRes.ll_all_day);
            CalendarAllDayView allDayView = (CalendarAllDayView) rootLayout.findViewById(AppResources11.IdRes.v_all_day_events);
            ScrollControlScrollView scrollView = (ScrollControlScrollView) rootLayout.findViewById(AppResources11.IdRes.scroll_view);

            rootLayout.setTag(AppResources11.IdRes.ll_all_day, allDayDiurnalLayout);
            rootLayout.setTag(AppResources11.IdRes.v_all_day_events, allDayView);
            rootLayout.setTag(AppResources11.IdRes.scroll_view, scrollView);
            return rootLayout;
        }

        private CalendarDiurnalView obtainDiurnalView(int position) {
            // A recycled view only gets a new day start and init(false), while a new view gets
            // init(true). The four listeners are set on both kinds, so a reused view never keeps a
            // stale pager or listener.
            CalendarDiurnalView diurnalView = recycledDiurnalViews.poll();
            if (diurnalView != null) {
                diurnalView.setDayStartMillis(getDayStartMillis(position));
                diurnalView.init(false);
            } else {
                diurnalView = new CalendarDiurnalView(context,
                        getDayStartMillis(position));
                diurnalView.init(true);
            }
            diurnalView.setScrollControlViewPager(CalendarDiurnalViewPager.this);
            diurnalView.setOnShowViewChangeListener(diurnalShowViewChangeListener);
            diurnalView.setOnHour12Or24ChangeListener(diurnalHour12Or24ChangeListener);
            diurnalView.setOnRequestCreateListener(requestCreateListener);
            return diurnalView;
        }

        private void attachView(CalendarDiurnalView diurnalView, ScrollControlScrollView scrollView) {
            diurnalView.setScrollControlScrollView(scrollView);
            scrollView.addView(diurnalView);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            if (rootLayouts.get(object) != null) {
                container.removeView(rootLayouts.get(object));
                recycledRootLayouts.push(rootLayouts.get(object));
            }

            rootLayouts.remove(object);
            allDayLayouts.remove(object);
            scrollViews.remove(object);
            // Pending refresh-time callbacks of the page's diurnal view are removed before the
            // view goes to the recycle list.
            MainThreadHandler.getHandler().removeCallbacks(diurnalViews.get(object).getRefreshTimeRunnable());

            if (diurnalViews.get(object) != null) {
                recycledDiurnalViews.push(diurnalViews.get(object));
            }
            diurnalViews.remove(object);
            // position and the key object hold the same number here, so this removes the same
            // entry the other maps drop by key.
            allDayEventsViews.remove(position);
        }
    }

    public CalendarDiurnalViewPager(Context context) {
        this(context, null);
    }

    public CalendarDiurnalViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;

        // 150 is passed to ViewPagerScroller as the page-switch scroll duration.
        ViewPagerScroller.setScrollDuration(this, 150);
    }

    @Override
    @SuppressWarnings("SuspiciousNameCombination")
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // In RTL the height is forced to an exact value taken from the grandparent. For example,
        // if the grandparent is 1200 and later 1000, measuredHeight settles at 1000; if it then
        // grows to 1400, the pager stays at 1000 unless the week view is visible, in which case it
        // uses 1400.
        if (RtlUtil.isRtl()) {
            // 以祖父布局的高度作为精确高度
            ViewGroup parent = (ViewGroup) getParent().getParent();
            if (measuredHeight == 0 || measuredHeight > parent.getHeight()) {
                measuredHeight = parent.getHeight();
            }

            boolean isWeekViewVisible = weekViewVisibleDelegate != null && weekViewVisibleDelegate.isWeekViewVisible();
            int newHeight = isWeekViewVisible ? parent.getHeight() : measuredHeight;

            super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(newHeight, MeasureSpec.EXACTLY));
        } else {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        }
    }

    /**
     * Forwards the back press to the selected day's view, and returns false when no page exists at
     * currentPosition.
     */
    public boolean onBackPressed() {
        if (diurnalViews.get(currentPosition) == null) {
            return false;
        }
        return diurnalViews.get(currentPosition).onBackPressed();
    }

    public void setViewPagerOnShowViewChangeListener(ViewPagerShowViewChangeListener wrappedShowViewChangeListener) {
        showViewChangeListener = wrappedShowViewChangeListener;
    }

    public void setDayEventsDelegate(DayEventsDelegate dayEventsDelegate) {
        this.dayEventsDelegate = dayEventsDelegate;
    }

    public void setCalendarDayEventsListener(CalendarDayEventsListener calendarDeyEventsListener) {
        this.calendarDayEventsListener = calendarDeyEventsListener;
    }

    public void setOnAllDayEventsListener(AllDayEventsListener allDayEventsListener) {
        this.allDayEventsListener = allDayEventsListener;
    }

    /**
     * This listener is handed straight to each page when the page is obtained, so a new value
     * reaches only pages obtained afterwards.
     */
    public void setRequestCreateListener(CalendarDiurnalView.OnRequestCreateListener requestCreateListener) {
        this.requestCreateListener = requestCreateListener;
    }

    public void setViewPagerOnHour12Or24ChangeListener(Hour12Or24ChangeListener wrappedHour12Or24ChangeListener) {
        hour12Or24ChangeListener = wrappedHour12Or24ChangeListener;
    }

    public boolean isCurrentPageScrolled() {
        if (scrollViews.get(currentPosition) == null) {
            return false;
        }
        return scrollViews.get(currentPosition).getScrollY() > 0;
    }

    public boolean isCurrentPageScaling() {
        if (diurnalViews.get(currentPosition) == null) {
            return false;
        }
        return diurnalViews.get(currentPosition).isScaling();
    }

    public boolean isCurrentPageDragging() {
        if (diurnalViews.get(currentPosition) == null) {
            return false;
        }
        return diurnalViews.get(currentPosition).isDragging();
    }

    /**
     * Shows the all-day strip and reports its height, refreshes the timed events, and then updates
     * the arrow indicator. A height of 0 is reported when no all-day layout exists for the page,
     * when there are no all-day events, or when no delegate is set.
     */
    public void refresh() {
        long dayStartMillis = getDayStartMillis(currentPosition);

        int allDayHeight = 0;

        LinearLayout allDayLayout = allDayLayouts.get(currentPosition);
        if (allDayLayout != null) {
            Collection<CalendarEvent> allDayEvents = dayEventsDelegate == null ? null : dayEventsDelegate.getAllDayEvents(dayStartMillis);
            if (allDayEvents != null && !allDayEvents.isEmpty()) {
                allDayLayout.setVisibility(VISIBLE);

                CalendarAllDayView allDayView = allDayEventsViews.get(currentPosition);
                if (allDayEventsViews != null && !allDayEventsViews.isEmpty() && allDayView != null) {
                    allDayView.refresh(allDayEvents);
                    ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) allDayView.getLayoutParams();
                    // The all-day view's left margin follows the 12 or 24 hour format, so it lines
                    // up with the time column of the diurnal view.
                    lp.setMargins(CachedResourceUtil.getCachedResourceD(TimeFormatter.is24HourFormat() ? AppResources11.DimenRes.calendar_day_events_view_divider_margin_left_hour_24 : AppResources11.DimenRes.calendar_day_events_view_divider_margin_left_hour_12), 0, 0, 0);
                    allDayView.setLayoutParams(lp);

                    List<CalendarEvent> events = allDayView.getEvents();
                    if (events != null && !events.isEmpty()) {
                        // The height is capped by the view's maximum; for example, an item height
                        // of 40 with 3 events gives 120, and a maximum of 100 makes it 100.
                        allDayHeight = Math.min(allDayView.getAllDayItemHeight() * events.size(), allDayView.getAllDayMaxHeight());
                    }
                }
            } else {
                allDayLayout.setVisibility(GONE);
            }
        }
        if (allDayEventsListener != null) {
            allDayEventsListener.onAllDayHeightChanged(allDayHeight);
        }

        CalendarDiurnalView diurnalView = diurnalViews.get(currentPosition);
        if (diurnalView != null && dayEventsDelegate != null) {
            diurnalView.refresh(dayEventsDelegate.getDayEvents(dayStartMillis));
        }

        refreshArrowIndicator();
    }

    public void refreshArrowIndicator() {
        CalendarDiurnalView diurnalView = diurnalViews.get(currentPosition);
        ScrollControlScrollView scrollView = scrollViews.get(currentPosition);
        if (diurnalView != null && scrollView != null && showViewChangeListener != null) {
            showViewChangeListener.onShowViewChanged(scrollView.getHeight(), scrollView.getScrollY(), diurnalView.getFirstEventBottom(), diurnalView.getLastEventTop());
        }
    }

    public void scrollToFirstEventTop() {
        CalendarDiurnalView diurnalView = diurnalViews.get(currentPosition);
        ScrollControlScrollView scrollView = scrollViews.get(currentPosition);
        if (diurnalView != null && scrollView != null) {
            // Scrolls so that the first event's top sits eventScrollMargin below the top of the
            // viewport, after the divider margin is added to the event's top.
            scrollView.smoothScrollTo(0, (int)diurnalView.getFirstEventTop() + diurnalView.getDividerMargin() - DimenSizes.eventScrollMargin);
        }
    }

    public void scrollToLastItemBottom() {
        CalendarDiurnalView diurnalView = diurnalViews.get(currentPosition);
        ScrollControlScrollView scrollView = scrollViews.get(currentPosition);
        if (diurnalView != null && scrollView != null) {
            // Subtracting the viewport height puts the last event's bottom eventScrollMargin above
            // the bottom of the viewport.
            scrollView.smoothScrollTo(0, (int)diurnalView.getLastEventBottom() - scrollView.getHeight() + diurnalView.getDividerMargin() + DimenSizes.eventScrollMargin);
        }
    }

    public void changeToCalendar(Calendar calendar) {
        if (calendar == null) {
            return;
        }

        // The difference in whole days is rounded, so a span that crosses a 23 or 25 hour day
        // still counts correctly. For example, 71 hours divided by 24 hours gives 2.96, which
        // becomes 3, and with baseDay 2016 the target position is 2019.
        int position = baseDay + (int) Math.round((double) (DayTimeUtil.getDayStart(calendar.getTimeInMillis()) - DayTimeUtil.getDayStart(baseCalendar.getTimeInMillis())) / 86400000);
        scrollToPage(position);
    }

    private void scrollToPage(int position) {
        int forward = position - currentPosition;
        if (forward == 0) {
            return;
        }

        // A jump of 3 or more pages installs a new adapter with no animation, so the pages in
        // between are never built. A jump of 1 or 2 pages is animated.
        if (forward <= -3 || forward >= 3) {
            setInitialPosition(position);
        } else {
            setCurrentItem(position, true);
        }
    }

    private void setInitialPosition(int initialPosition) {
        // The day for initialPosition is computed with the old base before baseDay changes, so
        // positions still map to the same days after the rebase. A Calendar passed to init is kept
        // by reference, so this call also changes the caller's object.
        baseCalendar.setTimeInMillis(getDayStartMillis(initialPosition));
        baseDay = initialPosition;
        currentPosition = initialPosition;
        setAdapter(new DiurnalPagerAdapter());
        setCurrentItem(initialPosition, false);
    }

    public boolean isInit() {
        return initialized;
    }

    /**
     * Runs only once; later calls return at once, even with a different calendar.
     */
    public void init(final Calendar calendar) {
        if (initialized) {
            return;
        }

        initialized = true;

        if (calendar == null) {
            baseCalendar = Calendar.getInstance();
        } else {
            baseCalendar = calendar;
        }

        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                currentPosition = position;

                if (diurnalViews.get(currentPosition) != null) {
                    diurnalViews.get(currentPosition).refreshIfScaleChanged();
                }

                // The day-selected callback waits 300 ms and fires only if the same page is still
                // selected and the activity is alive, so a fast run of swipes reports only the
                // page it ends on.
                MainThreadHandler.getHandler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (!ActivityUtil.isActivityAlive(ActivityUtils.getActivity(context))) {
                            return;
                        }
                        if (currentPosition == position && calendarDayEventsListener != null) {
                            calendarDayEventsListener.onDaySelected(getDayStartMillis(currentPosition));
                        }
                    }
                }, 300);

                // The switch is tracked only when a touch move is in progress, not when the page
                // changes from code.
                if (isTouchMoving()) {
                    CalendarTracker.trackSwitchDay();
                }
            }
        });

        // ViewPager raises any limit below 1 to 1, so one page on each side of the current page is
        // still kept.
        setOffscreenPageLimit(0);
        setInitialPosition(baseDay);
    }

    /**
     * Adds the day offset with DAY_OF_YEAR, which carries over into the next or previous year, and
     * then sets the time to midnight. For example, a base of Dec 30 at 15:00 and position
     * baseDay+3 give Jan 2 at 00:00.
     */
    private long getDayStartMillis(int position) {
        Calendar calendar = Calendar.getInstance();
        calendar.setTimeInMillis(baseCalendar.getTimeInMillis());
        calendar.add(Calendar.DAY_OF_YEAR, position - baseDay);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);

        return calendar.getTimeInMillis();
    }

    private ViewPagerShowViewChangeListener showViewChangeListener;

    /**
     * This wrapper is fixed and forwards to whatever listener is set at call time, so the setter
     * takes effect on existing pages without rewiring them.
     */
    private final CalendarDiurnalView.OnShowViewChangeListener diurnalShowViewChangeListener = new CalendarDiurnalView.OnShowViewChangeListener() {
        @Override
        public void onShowViewChanged(int height, int scrollY, float firstEventBottom, float lastEventTop) {
            if (showViewChangeListener != null) {
                showViewChangeListener.onShowViewChanged(height, scrollY, firstEventBottom, lastEventTop);
            }
        }
    };

    private Hour12Or24ChangeListener hour12Or24ChangeListener;

    private final CalendarDiurnalView.OnHour12Or24ChangeListener diurnalHour12Or24ChangeListener = new CalendarDiurnalView.OnHour12Or24ChangeListener() {
        @Override
        public void onHour12Or24Changed(int hour) {
            if (hour12Or24ChangeListener != null) {
                hour12Or24ChangeListener.onHour12Or24Changed(hour);
            }
        }
    };

    private AllDayEventsListener allDayEventsListener;

    private CalendarDiurnalView.OnRequestCreateListener requestCreateListener;

    private DayEventsDelegate dayEventsDelegate;

    private CalendarDayEventsListener calendarDayEventsListener;

    public void setWeekViewVisibleDelegate(WeekViewVisibleDelegate weekViewVisibleDelegate) {
        this.weekViewVisibleDelegate = weekViewVisibleDelegate;
    }

    /**
     * Removes the refresh-time runnables of pages that are currently instantiated; views already
     * in the recycle list are not visited.
     */
    public void clear() {
        for (Map.Entry<Integer, CalendarDiurnalView> entry : diurnalViews.entrySet()) {
            if (entry != null && entry.getValue() != null) {
                entry.getValue().removeRefreshTimeRunnable();
            }
        }
    }

    public void onConfigurationChanged() {
        final CalendarDiurnalView diurnalView = diurnalViews.get(currentPosition);
        if (diurnalView != null && dayEventsDelegate != null) {
            // The refresh is posted so that it runs after the layout pass requested here and sees
            // the new size.
            diurnalView.requestLayout();
            diurnalView.post(new Runnable() {

                @Override
                public void run() {
                    diurnalView.refresh(true);
                }
            });
        }

        refreshArrowIndicator();
    }

    public interface ViewPagerShowViewChangeListener {
        /**
         * 1、向上的或者向下的arrow显示改变
         * 2、上面的距离改变
         */
        public void onShowViewChanged(int height, int scrollY, float firstEventBottom, float lastEventTop);
    }

    public interface Hour12Or24ChangeListener {
        public void onHour12Or24Changed(int hour);
    }

    /**
     * Receives the all-day strip height that refresh computes, which is 0 when the strip is
     * hidden.
     */
    public interface AllDayEventsListener {
        public void onAllDayHeightChanged(int height);
    }

    /**
     * The source of event data: refresh asks it for both lists, keyed by the local-midnight millis
     * of the page's day.
     */
    public interface DayEventsDelegate {
        public List<CalendarEvent> getAllDayEvents(long dayStartMillis);

        public List<CalendarEvent> getDayEvents(long dayStartMillis);
    }

    public interface CalendarDayEventsListener {
        public void onDaySelected(long dayStartMillis);
    }

    /**
     * Consulted only during RTL measuring to choose between the grandparent's current height and
     * the remembered smallest height.
     */
    public interface WeekViewVisibleDelegate {
        public boolean isWeekViewVisible();
    }

}
