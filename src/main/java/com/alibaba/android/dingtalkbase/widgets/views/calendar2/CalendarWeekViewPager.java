/*
 * Pages through weeks in a ViewPager of 576 positions: position 288 shows the week of the day
 * given to init, and each step moves one week. The adapter hands out CalendarWeekView pages keyed
 * by their Integer position in pageViews, recycles destroyed ones through a deque, and fills each
 * with CalendarHelper's days for its week. selectedCalendarBean is shared by every page: taps
 * inside a page, swipes and changeTo all update it and then refresh the current page or all pages.
 * setICalendarDayViewAdapter must come before init, because new pages copy the day adapter when
 * created, while the listeners are read when events fire.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;

import java.util.Calendar;
import java.util.Deque;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

import taurus.CalendarDataManager;
import taurus.CalendarDay2;
import taurus.CalendarHelper;
import taurus.ICalendarDayViewAdapter;

public class CalendarWeekViewPager extends MotionTrackFixedViewPager {

    private CalendarDay2 selectedCalendarBean; //currently selected day
    private CalendarDay2 initialCalendarBean; //base calendar

    /**
     * Position last reported by onPageSelected; pageViews lookups by this key find the visible
     * page.
     */
    private int currentPosition;
    /**
     * Middle of the 576 positions, leaving 288 weeks of room in each direction.
     */
    private int initialPosition = 48 * 6;
    /**
     * Set to true by every setCurrentItem call, including the one in setInitialCalender; only
     * setIsSetCurrentItem clears it.
     */
    private boolean currentItemSet;
    private PagerAdapter pagerAdapter;

    /**
     * Live pages by adapter position; the Integer key is also the page object the adapter returns.
     */
    private Map<Integer, CalendarWeekView> pageViews = new HashMap<Integer, CalendarWeekView>();
    /**
     * Pages removed by destroyItem, reused first-in-first-out by obtainPageView.
     */
    private Deque<CalendarWeekView> recycledViews = new LinkedList<CalendarWeekView>();

    private ICalendarDayViewAdapter dayViewAdapter;
    private CalendarWeekView.OnItemSelectListener onItemSelectListener;
    private CalendarWeekView.OnItemClickListener2 onItemClickListener;
    private OnPageChangePreLoadListener preLoadListener;
    private ViewPager.OnPageChangeListener pageChangeListener;

    public enum REFRESH_MODE {
        CURRENT_PAGE, OTHER_PAGES, ALL_PAGES
    }

    public CalendarWeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // Height follows the current page plus padding, and is 0 until that page exists.
        CalendarWeekView currentPageView = pageViews.get(currentPosition);
        int pagerHeight = getAdapter() == null ?
                0 : (currentPageView == null ? 0 : currentPageView.getMeasuredHeight() + getPaddingTop() + getPaddingBottom());
        setMeasuredDimension(widthMeasureSpec, MeasureSpec.makeMeasureSpec(
                pagerHeight, MeasureSpec.EXACTLY));
    }

    public CalendarDay2 getSelectedCalendarBean() {
        return selectedCalendarBean;
    }

    public boolean isSetCurrentItem() {
        return currentItemSet;
    }

    public void setIsSetCurrentItem(boolean currentItemSet) {
        this.currentItemSet = currentItemSet;
    }

    public void setOnItemSelectListener(CalendarWeekView.OnItemSelectListener l) {
        this.onItemSelectListener = l;
    }

    public void setOnItemClickListener(CalendarWeekView.OnItemClickListener2 l) {
        this.onItemClickListener = l;
    }

    public void setOnPageChangePreLoadListener(OnPageChangePreLoadListener preLoadListener) {
        this.preLoadListener = preLoadListener;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter adapter) {
        this.dayViewAdapter = adapter;
    }

    /**
     * CURRENT_PAGE refreshes with rightNow true; the other modes pass false, so only the visible
     * week gets that flag.
     */
    public void refresh(REFRESH_MODE mode) {
        if (mode == REFRESH_MODE.CURRENT_PAGE) {
            CalendarWeekView page = pageViews.get(currentPosition);
            if (page != null) {
                page.refreshItems(selectedCalendarBean, true);
            }
        } else if (mode == REFRESH_MODE.OTHER_PAGES) {
            for (Map.Entry<Integer, CalendarWeekView> page : pageViews.entrySet()) {
                if (page == null || page.getKey() == null) {
                    continue;
                }
                // getKey() is unboxed here, so the comparison is by value.
                if (page.getKey() != currentPosition && page.getValue() != null) {
                    page.getValue().refreshItems(selectedCalendarBean, false);
                }
            }
        } else if (mode == REFRESH_MODE.ALL_PAGES) {
            for (Map.Entry<Integer, CalendarWeekView> page : pageViews.entrySet()) {
                if (page == null || page.getValue() == null) {
                    continue;
                }
                page.getValue().refreshItems(selectedCalendarBean, false);
            }
        }
    }

    /**
     * The listener is registered before setInitialCalender, so it is in place when that method's
     * setCurrentItem is reported.
     */
    public void init(CalendarDay2 activateDate) {
        initPageListener();
        setInitialCalender(activateDate);
    }

    private void initPageListener() {
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                super.onPageSelected(position);

                // currentPosition is updated even when the page is not built yet, so onMeasure and
                // refresh target the new position.
                currentPosition = position;
                CalendarWeekView page = pageViews.get(position);
                if (page != null) {
                    CalendarDay2 selectedBean = page.getInitialSelectedBean(selectedCalendarBean);
                    // if not in the same week, select the day of this week with the same weekday
                    if (!CalendarHelper.isSameWeek(selectedBean, selectedCalendarBean)) {
                        selectedCalendarBean = selectedBean;
                    }
                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(selectedCalendarBean);
                    }
                    refresh(REFRESH_MODE.CURRENT_PAGE);

                    // Preloading runs after the refresh and uses the possibly updated selection.
                    CalendarDataManager.getInstance().preloadMonth(selectedCalendarBean);
                    if (preLoadListener != null) {
                        preLoadListener.onPreLoad(selectedCalendarBean);
                    }
                }
            }
        };
        addOnPageChangeListener(pageChangeListener);
    }

    /**
     * Moves the selection to calendarDay and acts on the week distance: 0 refreshes the current
     * page, 1 to 5 weeks either way pages there, and more rebuilds the adapter around the new day.
     * Example: 3 weeks ahead from position 288 pages to 291, and onPageSelected keeps the new day
     * since it already lies in that week. The bound of 5 equals the offscreen page limit.
     */
    public void changeTo(CalendarDay2 calendarDay, boolean anim) {
        int offset = CalendarHelper.weeksBetween(selectedCalendarBean, calendarDay);
        selectedCalendarBean = calendarDay;
        if (offset == 0) {
            // need to refresh current week
            refresh(REFRESH_MODE.CURRENT_PAGE);
        } else if (offset < -5 || offset > 5) {
            // too far away, rebuild the pages around the new day
            setInitialCalender(selectedCalendarBean);
        } else {
            setCurrentItem(currentPosition + offset, anim);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        currentItemSet = true;
        super.setCurrentItem(item, smoothScroll);
    }

    /**
     * activateDate becomes both the anchor for position 288 and the selection, and a new adapter
     * replaces the old one, so earlier positions no longer map to the same weeks.
     */
    private void setInitialCalender(CalendarDay2 activateDate) {
        this.initialCalendarBean = activateDate;
        selectedCalendarBean = activateDate;
        pagerAdapter = new PagerAdapter() {

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // The page object is the Integer position, so a view matches when it is the page
                // stored under that key.
                return view == pageViews.get(object);
            }

            @Override
            public int getItemPosition(Object object) {
                // On notifyDataSetChanged, every page other than the current one is dropped and
                // rebuilt.
                if (object instanceof Integer && (int) object != currentPosition) {
                    return POSITION_NONE;
                }
                return POSITION_UNCHANGED;
            }

            private CalendarWeekView obtainPageView(Context context) {
                CalendarWeekView page;
                // A new page gets its listeners and the current dayViewAdapter once; a recycled
                // page keeps those it was created with.
                if (recycledViews.isEmpty() || recycledViews.getFirst() == null) {
                    page = new CalendarWeekView(context);
                    page.setOnItemSelectListener(new CalendarWeekView.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(CalendarDay2 calendarBean) {
                            // Week membership is checked before the selection is overwritten:
                            // leaving the week refreshes every page, while staying in it refreshes
                            // only the current one.
                            boolean isSameWeek = CalendarHelper.isSameWeek(calendarBean, selectedCalendarBean);
                            selectedCalendarBean = calendarBean;
                            if (onItemSelectListener != null) {
                                onItemSelectListener.onItemSelect(calendarBean);
                            }
                            if (!isSameWeek) {
                                refresh(REFRESH_MODE.ALL_PAGES);
                            } else {
                                refresh(REFRESH_MODE.CURRENT_PAGE);
                            }
                        }
                    });
                    page.setOnItemClickListener(new CalendarWeekView.OnItemClickListener2() {
                        @Override
                        public void onItemClick(View view, CalendarDay2 calendarBean) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(view, calendarBean);
                            }
                        }
                    });
                    page.setICalendarDayViewAdapter(dayViewAdapter);
                } else {
                    page = recycledViews.removeFirst();
                }
                return page;
            }

            private Calendar calendarForOffset(int position) {
                Calendar cal = Calendar.getInstance();
                // The anchor's fields go straight to Calendar.set, which is then shifted by whole
                // weeks. Example: position 290 gives the anchor date plus 2 weeks, and 286 gives
                // minus 2.
                cal.set(initialCalendarBean.getYear(), initialCalendarBean.getMonth(), initialCalendarBean.getDay());
                cal.add(Calendar.WEEK_OF_YEAR, position - initialPosition);
                return cal;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                CalendarWeekView page = obtainPageView(container.getContext());
                Calendar cal = calendarForOffset(position);
                // The days come from a date in the target week; selectedCalendarBean lets the page
                // pick the matching weekday to highlight.
                page.init(CalendarHelper.getWeekDays(
                        cal.get(Calendar.YEAR),
                        cal.get(Calendar.MONTH),
                        cal.get(Calendar.DAY_OF_MONTH)), selectedCalendarBean
                );
                container.addView(page);
                pageViews.put(position, page);
                return position;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                // object is the Integer key. The page is looked up, detached and queued for reuse
                // before it is unmapped, because those lookups need the map entry.
                container.removeView(pageViews.get(object));
                recycledViews.addLast(pageViews.get(object));
                pageViews.remove(object);
            }

            @Override
            public int getCount() {
                // 48 * 12 positions, twice initialPosition.
                return 48 * 12;
            }
        };

        CalendarWeekViewPager.this.setAdapter(pagerAdapter);
        CalendarWeekViewPager.this.setCurrentItem(initialPosition, false);
        // Up to 5 pages on each side stay alive in pageViews, and those are the pages
        // refresh(OTHER_PAGES) and refresh(ALL_PAGES) iterate.
        CalendarWeekViewPager.this.setOffscreenPageLimit(5);
    }

    public interface OnPageChangePreLoadListener {
        void onPreLoad(CalendarDay2 calendarDay);
    }

}
