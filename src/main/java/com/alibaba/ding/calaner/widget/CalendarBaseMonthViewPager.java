/*
 * Month-calendar pager with 144 pages, one month per page, centred on a start date placed at page
 * 72. The adapter keys each page by its Integer position, builds a CalendarMonthView for that
 * month's days and takes views from a recycle deque when it can. A page-change listener and
 * changeTo keep currentPosition and the selected date in step. They refresh the current page and
 * preload the selected month. Subclasses get a hook on every page change. init must run before
 * use: it registers the listener, then installs the adapter and moves to the start page.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import com.alibaba.ding.calaner.enumeration.EnumCalendarOneWeekStartDay;

import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.CalendarDataManager;
import taurus.CalendarDay2;
import taurus.ViewFactory;
import taurus.WeekCalculator;
import taurus.CalendarConfig;

public abstract class CalendarBaseMonthViewPager extends MotionTrackFixedViewPager {
    /**
     * startBean, currentPosition and initialPageOffset together map a page to a month: page p
     * shows the start month shifted by p minus the offset.
     */
    private PagerAdapter adapter;
    private CalendarDay2 startBean;
    /**
     * 当前选中的点
     */
    private CalendarDay2 selectedBean;
    /**
     * 初始页的偏移
     */
    private int initialPageOffset = 72;
    private int currentPosition;
    /**
     * Holds only the pages the adapter has instantiated and not yet destroyed; a lookup for any
     * other position returns null.
     */
    private Map<Integer, CalendarMonthView> monthViews = new HashMap<Integer, CalendarMonthView>();
    /**
     * Destroyed month views are parked here and handed out again by createMonthView before any new
     * one is built.
     */
    private Deque<CalendarMonthView> recycledViews = new LinkedList<CalendarMonthView>();
    private CalendarMonthView.OnItemSelectListener selectListener;
    private CalendarMonthView.OnItemClickListener clickListener;
    private ViewFactory dayViewAdapter;
    private int dayViewItemHeight;
    private boolean showMonthIndex;
    private boolean enableClickToSwitch = true;
    private EnumCalendarOneWeekStartDay weekStartDay;

    public CalendarBaseMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        weekStartDay = CalendarConfig.getWeekStartDay();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The height is forced to the first child's measured height plus vertical padding, so the
        // pager wraps one month grid. With no adapter, or when the first child is not a month
        // view, it becomes 0.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        int top = 0;
        PagerAdapter pagerAdapter = getAdapter();
        if (pagerAdapter != null && getChildAt(0) instanceof CalendarMonthView) {
            CalendarMonthView calendarMonthView = (CalendarMonthView) getChildAt(0);
            top = getPaddingTop() + getPaddingBottom()
                    + calendarMonthView.getMeasuredHeight();
            // Caches the row height of the first month view for getDayViewItemHeight.
            dayViewItemHeight = calendarMonthView.getDayViewItemHeight();
        }
        int height = MeasureSpec.makeMeasureSpec(top, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, height);
    }

    public boolean isShowMonthIndex() {
        return showMonthIndex;
    }

    public void setShowMonthIndex(boolean showMonthIndex) {
        this.showMonthIndex = showMonthIndex;
    }

    public void setEnableClickMonthItemToSwitchMonth(boolean enabled) {
        enableClickToSwitch = enabled;
    }

    /**
     * get selected view rect
     */
    public void getSelectRect(Rect rect) {
        CalendarMonthView monthView = monthViews.get(getCurrentItem());
        // Falls back to the first child when the current page is not in the map yet.
        if (monthView == null) {
            monthView = (CalendarMonthView) getChildAt(0);
        }
        if (monthView != null) {
            monthView.getSelectRect(selectedBean, rect);
        }
    }

    public CalendarDay2 getSelectedCalendarBean() {
        return selectedBean;
    }

    public void setOnItemSelectListener(CalendarMonthView.OnItemSelectListener selectListener) {
        this.selectListener = selectListener;
    }

    public void setOnItemClickListener(CalendarMonthView.OnItemClickListener clickListener) {
        this.clickListener = clickListener;
    }

    public void setICalendarDayViewAdapter(ViewFactory dayViewAdapter) {
        this.dayViewAdapter = dayViewAdapter;
    }

    public int getDayViewItemHeight() {
        return dayViewItemHeight;
    }

    /**
     * 按刷新模式刷新对应页面的月视图
     */
    public void refresh(REFRESH_MODE refreshMode) {
        // The boolean passed to refreshItems is true only for the page at currentPosition: always
        // in CURRENT_PAGE, never in OTHER_PAGES, and per entry in ALL_PAGES.
        if (refreshMode == REFRESH_MODE.CURRENT_PAGE) {
            CalendarMonthView monthView = monthViews.get(currentPosition);
            if (monthView != null) {
                monthView.refreshItems(selectedBean, true, this);
            }
        } else if (refreshMode == REFRESH_MODE.OTHER_PAGES) {
            //非当前页其它所有个Page的View都refresh
            for (Map.Entry<Integer, CalendarMonthView> entry : monthViews.entrySet()) {
                if (entry != null && entry.getKey() != null && entry.getKey().intValue() != currentPosition && entry.getValue() != null) {
                    entry.getValue().refreshItems(selectedBean, false, this);
                }
            }
        } else if (refreshMode == REFRESH_MODE.ALL_PAGES) {
            for (Map.Entry<Integer, CalendarMonthView> entry : monthViews.entrySet()) {
                if (entry != null && entry.getValue() != null) {
                    entry.getValue().refreshItems(selectedBean, entry.getKey() != null && entry.getKey().intValue() == currentPosition, this);
                }
            }
        }
    }

    public void init(CalendarDay2 initialSeleted, EnumCalendarOneWeekStartDay weekStartDay) {
        this.weekStartDay = weekStartDay;
        // The listener is added before the adapter so that the page change made in
        // setInitialCalender reaches it and sets currentPosition.
        registerPageListener();
        setInitialCalender(initialSeleted);
    }

    /**
     * 注册滑动的Listener
     */
    private void registerPageListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // currentPosition is updated even when the page's view is not instantiated yet;
                // the selection work below runs only when it is.
                currentPosition = position;
                CalendarMonthView cmv = monthViews.get(position);
                if (cmv != null) {
                    // The new page picks its initial selection from the old one; the selection is
                    // replaced only when that pick is on a different day.
                    CalendarDay2 tmpSelectedBean = cmv.getInitialSelectedBean(selectedBean);
                    if (!WeekCalculator.isSameDay(tmpSelectedBean, selectedBean)) {
                        selectedBean = tmpSelectedBean;
                    }
                    if (selectListener != null) {
                        selectListener.onItemSelected(selectedBean);
                    }
                    refresh(CalendarBaseMonthViewPager.REFRESH_MODE.CURRENT_PAGE);
                    // Preloading uses the selection after the page change, so it targets the month
                    // just shown.
                    CalendarDataManager.getInstance().preloadMonth(selectedBean);
                    onPageChangePreLoad(selectedBean);
                }
            }
        });
    }

    /**
     * 更改选中的日期
     *
     * @param d       选择的Bean
     * @param animate 是否使用动效
     */
    public void changeTo(CalendarDay2 d, boolean animate) {
        // Always allows paging the pager to the new date's month.
        changeTo(d, true, animate);
    }

    /**
     * 更改选中的日期
     *
     * @param d       选择的Bean
     * @param pager   是否滑动pager
     * @param animate 是否使用动效
     */
    public void changeTo(CalendarDay2 d, boolean pager, boolean animate) {
        // The offset is taken against the month of the shown page. Example: shown page in
        // March and new in May gives 2, moving two pages on.
        int monthOffset = initialPageOffset + WeekCalculator.getMonthOffset(startBean, d) - currentPosition;
        // The selection is set and the current page redrawn before any scroll. A scroll then fires
        // onPageSelected, which may still move the selection to the new page's pick. Example: a
        // date in the shown month gives an offset of 0, so the pager does not move.
        selectedBean = d;
        refresh(REFRESH_MODE.CURRENT_PAGE);
        if (pager && monthOffset != 0) {
            setCurrentItem(currentPosition + monthOffset, animate);
        }
    }

    private void setInitialCalender(CalendarDay2 initialSeleted) {

        startBean = initialSeleted;
        selectedBean = initialSeleted;

        // The adapter reads startBean, selectedBean and weekStartDay when each page is built, so
        // later changes to them affect only pages built afterwards.
        adapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object o) {
                // The object here is the Integer position returned by instantiateItem, used as the
                // key into monthViews.
                return view == monthViews.get(o);
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page except the current one reports POSITION_NONE, so on a data-set change
                // the pager destroys and rebuilds them; a key that is not an Integer is treated as
                // page 0.
                int position;
                if (object == null || !(object instanceof Integer)) {
                    position = 0;
                } else {
                    position = ((Integer) object).intValue();
                }
                if (position == currentPosition) {
                    return POSITION_UNCHANGED;
                } else {
                    return POSITION_NONE;
                }
            }

            private CalendarMonthView createMonthView(Context context) {
                CalendarMonthView monthView;
                // Listeners, the month-index flag and the day-view adapter are set only on newly
                // built views. Recycled views keep the values they got when first created.
                if (recycledViews.isEmpty() || recycledViews.getFirst() == null) {
                    monthView = new CalendarMonthView(context, 6);
                    monthView.setShowMonthIndex(showMonthIndex);
                    monthView.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
                        @Override
                        public void onItemSelected(CalendarDay2 select) {
                            if (selectListener != null) {
                                selectListener.onItemSelected(select);
                            }
                            // A selected day pages the pager only when enableClickToSwitch is set;
                            // otherwise only the selection and the current page change.
                            changeTo(select, enableClickToSwitch, true);
                        }
                    });
                    monthView.setOnItemClickListener(new CalendarMonthView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, CalendarDay2 item) {
                            if (clickListener != null) {
                                clickListener.onItemClick(v, item);
                            }
                        }
                    });
                    monthView.setICalendarDayViewAdapter(dayViewAdapter);
                } else {
                    monthView = recycledViews.removeFirst();
                }
                return monthView;
            }

            private Calendar getCalendarForPosition(int position) {
                // Example: with a start date in January and position 75, three months are added,
                // giving April. Calendar.add clamps the day to the new month's length.
                Calendar calendar = Calendar.getInstance();
                calendar.set(startBean.getYear(), startBean.getMonth(), startBean.getDay());
                calendar.add(Calendar.MONTH, position - initialPageOffset);
                return calendar;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarMonthView calendarMonthView = createMonthView(container.getContext());

                Calendar monthDate = getCalendarForPosition(position);
                //关于每月的天数集合
                List<CalendarDay2> days = WeekCalculator.getMonthDays(monthDate.get(Calendar.YEAR), monthDate.get(Calendar.MONTH), weekStartDay.getFirstDayOfWeek());
                // Each page is initialised with the current selection, so a page built after the
                // selection changes shows the new one.
                calendarMonthView.init(selectedBean, monthDate, days, CalendarBaseMonthViewPager.this);
                ViewGroup.LayoutParams ps = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                calendarMonthView.setTag(position);
                container.addView(calendarMonthView, ps);
                monthViews.put(position, calendarMonthView);
                // The position is returned in place of the view and serves as the page key for
                // isViewFromObject and destroyItem.
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // The view is removed from the container, queued for reuse and then dropped from
                // the map, in that order, because the first two steps look it up by key.
                container.removeView(monthViews.get(object));
                recycledViews.addLast(monthViews.get(object));
                monthViews.remove(object);
            }

            @Override
            public int getCount() {
                // Together with the initial offset of 72, this leaves 72 months before the start
                // month and 71 after it.
                return 144;
            }
        };

        setAdapter(adapter);
        // Moving to the start page without animation places the start month at page 72.
        setCurrentItem(this.initialPageOffset, false);
        // The pager keeps one page loaded on each side of the current one, so only those pages are
        // in monthViews and among the children.
        setOffscreenPageLimit(1);
    }

    public void showMaskLayer() {
        // Only pages currently attached as children get the mask.
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CalendarMonthView) {
                ((CalendarMonthView) v).showMaskLayer();
            }
        }
    }

    public void hideMaskLayuer() {
        for (int i = 0; i < getChildCount(); i++) {
            View v = getChildAt(i);
            if (v instanceof CalendarMonthView) {
                ((CalendarMonthView) v).hideMaskLayer();
            }
        }
    }

    protected abstract void onPageChangePreLoad(CalendarDay2 sd);

    /**
     * Returns the current time when the current page has no instantiated view.
     */
    public long getCurrentMonthStartMillis() {
        CalendarMonthView calendarMonthView = monthViews.get(currentPosition);
        if (calendarMonthView == null) {
            return System.currentTimeMillis();
        }
        return calendarMonthView.getMonthStartMillis();
    }

    public static enum REFRESH_MODE {
        // 刷新当前页
        CURRENT_PAGE,
        // 刷新其他页面
        OTHER_PAGES,
        // 刷新所有页面
        ALL_PAGES
    }
}
