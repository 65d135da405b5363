/*
 * A horizontally paged month calendar: 144 pages, each showing one month counted relative to an
 * initial date, with the middle page holding the initial month. init builds the pager adapter, so
 * it must be called before any page exists. Pages are keyed by their Integer position in
 * mCalendarMonthViews, and destroyed month views are parked in a deque and reused. The selected
 * day is shared by the page-change listener, day-click callbacks and changeTo; each of these
 * updates it and then refreshes the current page. Subclasses receive the selection after every
 * page change through onPageChangePreLoad for preloading data.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.graphics.Rect;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

import taurus.CalendarDataManager;
import taurus.CalendarDay2;
import taurus.CalendarHelper;
import taurus.ICalendarDayViewAdapter;

public abstract class CalendarBaseMonthViewPager extends MotionTrackFixedViewPager {

    /**
     * Positions run 0..143; with the initial page at 72 this reaches 72 months before the initial
     * month and 71 months after it.
     */
    private static final int PAGE_COUNT = 144;

    /**
     * 月视图集合
     */
    private Map<Integer, CalendarMonthView> mCalendarMonthViews = new HashMap<>();
    /**
     * 月视图缓存
     */
    private Deque<CalendarMonthView> mCalendarMonthViewCache = new LinkedList<>();

    private PagerAdapter mPagerAdapter;
    /**
     * 当前显示页
     */
    private int mCurPosition;

    /**
     * 当前选中的CalendarBean
     */
    private CalendarDay2 mSelectedCalendarBean;

    private ICalendarDayViewAdapter mICalendarDayViewAdapter;

    /**
     * Midpoint of PAGE_COUNT; page p shows the month offset by p - 72 from mInitialCalendarBean.
     */
    private int mInitialPosition = 72;
    private CalendarDay2 mInitialCalendarBean;

    private CalendarMonthView.OnItemSelectListener mOnItemSelectListener;

    private CalendarMonthView.OnItemClickListener mOnItemClickListener;

    /**
     * Cached during onMeasure from the first child, so it stays 0 until a month view has been
     * measured.
     */
    private int mDayViewItemHeight;

    private boolean mShowMonthIndex;

    private boolean mEnableClickMonthItemToSwitchMonth = true;

    /**
     * Current-page refreshes pass true to refreshItems and all other pages pass false, so month
     * views can treat the visible page differently.
     */
    public enum REFRESH_MODE {
        CURRENT_PAGE, // 只刷新当前显示页
        OTHER_PAGES, // 只刷新当前显示页之外的page
        ALL_PAGES,  // 刷新全部
    }

    public CalendarBaseMonthViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height stays 0 when there is no adapter or the first child is not a month view.
        int pageHeight = 0;
        if (getAdapter() != null) {
            if (getChildAt(0) instanceof CalendarMonthView) {
                CalendarMonthView calendarMonthView = (CalendarMonthView) getChildAt(0);
                pageHeight = calendarMonthView.getMeasuredHeight()
                        + getPaddingTop()
                        + getPaddingBottom();
                mDayViewItemHeight = calendarMonthView.getDayViewItemHeight();
            }
        }
        // Forces the pager to exactly one month's height, e.g. a 300px month view with 10px top
        // and bottom padding gives exactly 320px.
        int heightSpec = MeasureSpec.makeMeasureSpec(pageHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightSpec);
    }

    public boolean isShowMonthIndex() {
        return mShowMonthIndex;
    }

    public void setShowMonthIndex(boolean showMonthIndex) {
        mShowMonthIndex = showMonthIndex;
    }

    public void setEnableClickMonthItemToSwitchMonth(boolean enableClickMonthItemToSwitchMonth) {
        mEnableClickMonthItemToSwitchMonth = enableClickMonthItemToSwitchMonth;
    }

    public void getSelectRect(Rect rect) {
        // Looks up the view by the pager's current item and falls back to the first child; if
        // neither exists the rect is left untouched.
        CalendarMonthView calendarMonthView = mCalendarMonthViews.get(getCurrentItem());
        if (calendarMonthView == null) {
            calendarMonthView = (CalendarMonthView) getChildAt(0);
        }
        if (calendarMonthView != null) {
            calendarMonthView.getSelectRect(mSelectedCalendarBean, rect);
        }
    }

    public CalendarDay2 getSelectedCalendarBean() {
        return mSelectedCalendarBean;
    }

    public void setOnItemSelectListener(CalendarMonthView.OnItemSelectListener listener) {
        mOnItemSelectListener = listener;
    }

    public void setOnItemClickListener(CalendarMonthView.OnItemClickListener listener) {
        mOnItemClickListener = listener;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter ICalendarDayViewAdapter) {
        mICalendarDayViewAdapter = ICalendarDayViewAdapter;
    }

    public int getDayViewItemHeight() {
        return mDayViewItemHeight;
    }

    /**
     * 刷新月视图
     */
    public void refresh(REFRESH_MODE refreshMode) {
        if (refreshMode == REFRESH_MODE.CURRENT_PAGE) {
            CalendarMonthView currentMonthView = mCalendarMonthViews.get(mCurPosition);
            if (currentMonthView != null) {
                currentMonthView.refreshItems(mSelectedCalendarBean, true, this);
            }
        } else if (refreshMode == REFRESH_MODE.OTHER_PAGES) {
            for (Map.Entry<Integer, CalendarMonthView> entry : mCalendarMonthViews.entrySet()) {
                // The Integer key is unboxed, so positions are compared numerically.
                if (entry != null && entry.getKey() != null && entry.getKey() != mCurPosition) {
                    if (entry.getValue() != null) {
                        entry.getValue().refreshItems(mSelectedCalendarBean, false, this);
                    }
                }
            }
        } else if (refreshMode == REFRESH_MODE.ALL_PAGES) {
            for (Map.Entry<Integer, CalendarMonthView> entry : mCalendarMonthViews.entrySet()) {
                if (entry != null) {
                    if (entry.getValue() != null) {
                        // A null key is treated as not the current page.
                        boolean isCurrentPage = entry.getKey() != null && entry.getKey() == mCurPosition;
                        entry.getValue().refreshItems(mSelectedCalendarBean, isCurrentPage, this);
                    }
                }
            }
        }
    }

    /**
     * 初始化
     */
    public void init(CalendarDay2 initCalendar) {
        // Registers the listener before the adapter exists so the jump to the initial page can
        // reach onPageSelected, the only place mCurPosition is updated; changeTo and refresh
        // depend on that value.
        initListener();
        setInitialCalender(initCalendar);
    }

    /**
     * 初始化Listener
     */
    private void initListener() {
        addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);
                // Tracked before the view lookup so the position stays current even when the
                // page's view is not yet in the map.
                mCurPosition = position;
                CalendarMonthView currentMonthView = mCalendarMonthViews.get(position);
                if (currentMonthView != null) {
                    CalendarDay2 initialSelectedBean = currentMonthView.getInitialSelectedBean(mSelectedCalendarBean);
                    // The selection is replaced only when the page proposes a day in a different
                    // month, so a selection already in the new page's month is kept.
                    if (!CalendarHelper.isSameMonth(initialSelectedBean, mSelectedCalendarBean)) {
                        mSelectedCalendarBean = initialSelectedBean;
                    }
                    if (mOnItemSelectListener != null) {
                        mOnItemSelectListener.onItemSelect(mSelectedCalendarBean);
                    }
                    // The outer listener is told first; then the page is redrawn, the date cached
                    // and the subclass asked to preload, all with the possibly updated selection.
                    refresh(REFRESH_MODE.CURRENT_PAGE);
                    CalendarDataManager.getInstance().cacheDate(mSelectedCalendarBean);
                    onPageChangePreLoad(mSelectedCalendarBean);
                }
            }
        });
    }

    /**
     * 切换选中日历
     *
     * @param calendarBean 目标日历
     * @param scroll       是否平滑滑动
     */
    public void changeTo(final CalendarDay2 calendarBean, boolean scroll) {
        changeTo(calendarBean, true, scroll);
    }

    /**
     * 切换选中日历
     *
     * @param calendarBean 目标日历
     * @param scroll       是否滑动
     * @param smoothScroll 是否平滑滑动
     */
    public void changeTo(final CalendarDay2 calendarBean, boolean scroll, boolean smoothScroll) {
        // Measured against the old selection before it is overwritten; e.g. moving from a day in
        // March to one in May gives 2 and pages forward two positions.
        int distanceInCurMonth = CalendarHelper.monthsBetween(mSelectedCalendarBean, calendarBean);

        mSelectedCalendarBean = calendarBean;
        refresh(REFRESH_MODE.CURRENT_PAGE);
        if (scroll) {
            if (distanceInCurMonth != 0) {
                // A day in the same month gives 0 and only redraws the current page. ViewPager
                // clamps targets outside 0..143 to the first or last page.
                setCurrentItem(mCurPosition + distanceInCurMonth, smoothScroll);
            }
        }
    }

    /**
     * 初始化月份数据、pagerAdapter
     */
    private void setInitialCalender(CalendarDay2 initialCalendarBean) {
        mInitialCalendarBean = initialCalendarBean;
        mSelectedCalendarBean = mInitialCalendarBean;
        mPagerAdapter = new PagerAdapter() {
            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The adapter's key object is the Integer position, so a view belongs to a key
                // when the map holds that view under it.
                return view == mCalendarMonthViews.get(object);
            }

            @Override
            public int getItemPosition(Object object) {
                // A key that is null or not an Integer counts as position 0.
                int curPageIndex = 0;
                if (object != null) {
                    if (object instanceof Integer) {
                        curPageIndex = (Integer) object;
                    }
                }
                // Every page except the current one reports POSITION_NONE, so notifyDataSetChanged
                // rebuilds all off-screen pages and keeps the visible one.
                if (curPageIndex != mCurPosition) {
                    return POSITION_NONE;
                } else {
                    return POSITION_UNCHANGED;
                }
            }

            private CalendarMonthView obtainView(Context context) {
                CalendarMonthView calendarMonthView;
                // Listeners, the month-index flag and the day-view adapter are set only when a
                // view is created; recycled views keep what was set when they were built.
                if (mCalendarMonthViewCache.isEmpty() || mCalendarMonthViewCache.getFirst() == null) {
                    calendarMonthView = new CalendarMonthView(context, 6);
                    calendarMonthView.setShowMonthIndex(mShowMonthIndex);
                    calendarMonthView.setOnItemSelectListener(new CalendarMonthView.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(CalendarDay2 calendarBean) {
                            if (mOnItemSelectListener != null) {
                                mOnItemSelectListener.onItemSelect(calendarBean);
                            }
                            // A tapped day is reported outward, then selected; the pager scrolls
                            // to its month only when switching is enabled and the day lies in
                            // another month.
                            changeTo(calendarBean, mEnableClickMonthItemToSwitchMonth, true);
                        }
                    });
                    calendarMonthView.setOnItemClickListener(new CalendarMonthView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View v, CalendarDay2 calendarBean) {
                            if (mOnItemClickListener != null) {
                                mOnItemClickListener.onItemClick(v, calendarBean);
                            }
                        }
                    });
                    calendarMonthView.setICalendarDayViewAdapter(mICalendarDayViewAdapter);
                } else {
                    calendarMonthView = mCalendarMonthViewCache.removeFirst();
                }
                return calendarMonthView;
            }

            private Calendar createCalendar(int position) {
                Calendar firstMonthCalendar = Calendar.getInstance();
                // Starts from the initial date and shifts by whole months, e.g. position 74 adds
                // two months and 70 subtracts two.
                firstMonthCalendar.set(mInitialCalendarBean.getYear(), mInitialCalendarBean.getMonth(), mInitialCalendarBean.getDay());
                // Calendar.add clamps the day to the target month's length (day 31 moved into a
                // 30-day month becomes 30), so the month never overflows.
                firstMonthCalendar.add(Calendar.MONTH, position - mInitialPosition);
                return firstMonthCalendar;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                final CalendarMonthView calendarMonthView = obtainView(container.getContext());
                Calendar needCreateCalendar = createCalendar(position);
                // Only year and month are read, so the day component does not affect which month
                // is built.
                List<CalendarDay2> needCreateMonthDays = CalendarHelper.getMonthDays(needCreateCalendar.get(Calendar.YEAR), needCreateCalendar.get(Calendar.MONTH));
                // Each page is initialized with the current selection, so newly built pages show
                // the same selected day.
                calendarMonthView.init(mSelectedCalendarBean, needCreateCalendar, needCreateMonthDays, CalendarBaseMonthViewPager.this);
                ViewGroup.LayoutParams layoutParams = new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                calendarMonthView.setTag(position);
                container.addView(calendarMonthView, layoutParams);
                // Registering the view under its position is what lets refresh, getSelectRect and
                // the listener find it.
                mCalendarMonthViews.put(position, calendarMonthView);
                // The position itself is returned as the page key used by isViewFromObject and
                // destroyItem.
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the Integer key returned by instantiateItem.
                View destoryView = mCalendarMonthViews.get(object);
                container.removeView(destoryView);
                // Detached views go to the back of the deque while obtainView takes from the
                // front, so the oldest parked view is reused first.
                mCalendarMonthViewCache.addLast(mCalendarMonthViews.get(object));
                mCalendarMonthViews.remove(object);
            }

            @Override
            public int getCount() {
                return PAGE_COUNT;
            }
        };
        setAdapter(mPagerAdapter);
        // Jumps straight to the middle page without animation so the initial month appears first.
        setCurrentItem(mInitialPosition, false);
        // Keeps one neighbour on each side alive, so the map normally holds about three month
        // views.
        setOffscreenPageLimit(1);
    }

    /**
     * 展示掩层
     */
    public void showMaskLayer() {
        // Walks the attached children rather than the map, so only views currently added to the
        // pager are masked.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof CalendarMonthView) {
                ((CalendarMonthView) childView).showMaskLayer();
            }
        }
    }

    /**
     * 隐藏掩层
     */
    public void hideMaskLayuer() {
        // Mirrors showMaskLayer over the attached children.
        for (int i = 0; i < getChildCount(); i++) {
            View childView = getChildAt(i);
            if (childView instanceof CalendarMonthView) {
                ((CalendarMonthView) childView).hideMaskLayer();
            }
        }
    }

    /**
     * 获取当前展示月份的开始时间戳
     *
     * @return 当前月的开始时间戳，无当前月视图时返回当前时间
     */
    public long getCurrentMonthStartMillis() {
        // Falls back to the current time when the current page has no view in the map, e.g. before
        // any page has been built.
        CalendarMonthView monthView = mCalendarMonthViews.get(mCurPosition);
        if (monthView == null) {
            return System.currentTimeMillis();
        } else {
            return monthView.getMonthStartMillis();
        }
    }

    /**
     * 翻页后预加载数据
     */
    protected abstract void onPageChangePreLoad(CalendarDay2 calendarBean);
}
