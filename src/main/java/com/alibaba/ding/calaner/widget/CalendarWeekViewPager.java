/*
 * Pages through weeks horizontally, one CalendarWeekView per page, and keeps a single selected
 * date across all pages. Each new adapter exposes 576 pages centred on page 288, which is the week
 * of the initial date; each page's week is found by shifting that date by whole weeks. Pages are
 * cached by position while attached and moved to a reuse queue when destroyed. Day taps and page
 * swipes both update selectedBean, notify the outer listeners, and call refresh. refresh then
 * re-renders the current page or the other cached pages. init must run first, because it installs
 * the page listener and the adapter.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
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

import taurus.CalendarConfig;
import taurus.CalendarDataManager;
import taurus.CalendarDay2;
import taurus.ViewFactory;
import taurus.WeekCalculator;

/**
 * 周历Container
 */
public class CalendarWeekViewPager extends MotionTrackFixedViewPager {

    /**
     * 刷新ViewPager中View时，刷新的类型
     */
    public enum REFRESH_MODE {
        CURRENT_PAGE, //当前页面
        OTHER_PAGES, //其他页面
        ALL_PAGES, //所有页面
    }

    /**
     * 日历View的缓存
     */
    private Map<Integer, CalendarWeekView> viewCache = new HashMap<Integer, CalendarWeekView>();

    /**
     * 回收缓存然后重复利用。
     */
    private Deque<CalendarWeekView> recycledViews = new LinkedList<CalendarWeekView>();

    /**
     * 适配器
     */
    private PagerAdapter adapter;

    /**
     * 日历实例位置下标坐标
     */
    private int initialPosition = 288;
    /**
     * Position of the most recently selected page; it is the key used to look up the current
     * week's view in viewCache.
     */
    private int currentPosition;

    /**
     * 页面显示监听器
     */
    private ViewPager.OnPageChangeListener pageChangeListener;

    /**
     * 日期选中监听器
     */
    private CalendarWeekView.OnItemSelectListener onItemSelectListener;

    /**
     * 日期点击监听器
     */
    private CalendarWeekView.OnItemClickListener onItemClickListener;

    /**
     * 周起始（从哪天开始）
     */
    private EnumCalendarOneWeekStartDay startDay;

    /**
     * 预加载监听器
     */
    private OnPreLoadListener onPreLoadListener;

    /**
     * 选中日期
     */
    private CalendarDay2 selectedBean;

    /**
     * 初始化日期
     */
    private CalendarDay2 initialCalendarBean;

    /**
     * 自定义日期视图适配器
     */
    private ViewFactory iCalendarDayViewAdapter;

    /**
     * 是否正在设置当前页面
     */
    private boolean isSetCurrentItem;

    public CalendarWeekViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Start-of-week day from the global config until init replaces it.
        startDay = CalendarConfig.getWeekStartDay();
    }

    @Override
    public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        CalendarWeekView child = viewCache.get(currentPosition);
        // The pager takes the measured height of the current week view plus vertical padding, or 0
        // before an adapter or page exists. The height therefore follows whichever week is
        // showing.
        int currentHeight = (getAdapter() == null || child == null) ? 0 : child.getMeasuredHeight() + getPaddingTop() + getPaddingBottom();
        int heightSpec = MeasureSpec.makeMeasureSpec(currentHeight, MeasureSpec.EXACTLY);
        setMeasuredDimension(widthMeasureSpec, heightSpec);
    }

    public CalendarDay2 getSelectedCalendarBean() {
        return selectedBean;
    }

    public boolean isSetCurrentItem() {
        return isSetCurrentItem;
    }

    public void setIsSetCurrentItem(boolean isSetCurrentItem) {
        this.isSetCurrentItem = isSetCurrentItem;
    }

    public void setOnItemSelectListener(CalendarWeekView.OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setOnItemClickListener(CalendarWeekView.OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setOnPageChangePreLoadListener(OnPreLoadListener onPreLoadListener) {
        this.onPreLoadListener = onPreLoadListener;
    }

    public void setICalendarDayViewAdapter(ViewFactory iCalendarDayViewAdapter) {
        this.iCalendarDayViewAdapter = iCalendarDayViewAdapter;
    }

    /**
     * 刷新ViewPager
     */
    public void refresh(REFRESH_MODE refreshModel) {
        // Only the current page is refreshed with needRefreshAllWeekView set to true; the
        // OTHER_PAGES and ALL_PAGES modes pass false.
        if (refreshModel == REFRESH_MODE.CURRENT_PAGE) {
            CalendarWeekView child = viewCache.get(currentPosition);
            if (child != null) {
                child.refreshItems(selectedBean, true);
            }
        } else if (refreshModel == REFRESH_MODE.OTHER_PAGES) {
            for (Map.Entry<Integer, CalendarWeekView> entry : viewCache.entrySet()) {
                if (entry != null
                        && entry.getKey() != null
                        && entry.getKey() != currentPosition
                        && entry.getValue() != null) {
                    CalendarWeekView view = entry.getValue();
                    view.refreshItems(selectedBean, false);
                }
            }
        } else if (refreshModel == REFRESH_MODE.ALL_PAGES) {
            for (Map.Entry<Integer, CalendarWeekView> entry : viewCache.entrySet()) {
                if (entry != null
                        && entry.getValue() != null) {
                    CalendarWeekView view = entry.getValue();
                    view.refreshItems(selectedBean, false);
                }
            }
        }
    }

    /**
     * 初始化ViewPager
     */
    public void init(CalendarDay2 initialCalendar, EnumCalendarOneWeekStartDay startDay) {
        this.startDay = startDay;

        initPageChangeListener();
        setInitialCalender(initialCalendar);
    }

    private void initPageChangeListener() {
        pageChangeListener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(final int position) {
                super.onPageSelected(position);
                // The position is stored first, so refresh(CURRENT_PAGE) below acts on the page
                // just selected.
                currentPosition = position;
                final CalendarWeekView view = viewCache.get(position);

                if (view != null) {
                    // The new page offers its own day with the same weekday as the current
                    // selection.
                    final CalendarDay2 newSelected = view.getInitialSelectedBean(selectedBean);
                    // The selection moves to the new week only if it is not already in that week;
                    // otherwise the existing selected date is kept.
                    if (!WeekCalculator.isSameWeek(newSelected, selectedBean, startDay.getFirstDayOfWeek())) {
                        selectedBean = newSelected;
                    }

                    if (onItemSelectListener != null) {
                        onItemSelectListener.onItemSelect(selectedBean);
                    }
                    refresh(REFRESH_MODE.CURRENT_PAGE);
                    // After each page change, the month of the selected date is preloaded through
                    // the data manager, and the outer preload listener is told too.
                    CalendarDataManager.getInstance().preloadMonth(selectedBean);
                    if (onPreLoadListener != null) {
                        onPreLoadListener.onPreLoad(selectedBean);
                    }
                }
            }
        };
        addOnPageChangeListener(pageChangeListener);
    }

    public void changeTo(CalendarDay2 calendarBean, boolean smoothScroll) {
        // Offset in whole weeks from the current selection to the target date; it is negative for
        // earlier weeks.
        int distance = WeekCalculator.getWeekOffset(selectedBean, calendarBean, startDay.getFirstDayOfWeek());
        selectedBean = calendarBean;
        if (distance == 0) {
            refresh(REFRESH_MODE.CURRENT_PAGE);
        } else {
            // Jumps of more than five weeks either way rebuild the adapter, centred on the target
            // date, instead of scrolling. Five is also the offscreen page limit set in
            // setInitialCalender.
            if (distance < -5 || distance > 5) {
                setInitialCalender(selectedBean);
            } else{
                // Example: at position 288, a target three weeks ahead scrolls to 291.
                setCurrentItem(currentPosition + distance, smoothScroll);
            }
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // The flag is raised before every programmatic page change and stays true until
        // setIsSetCurrentItem clears it.
        isSetCurrentItem = true;
        super.setCurrentItem(item, smoothScroll);
    }

    private void setInitialCalender(CalendarDay2 calendar) {
        // The date at the centre of the page range and the selected date both start as the given
        // date.
        initialCalendarBean = calendar;
        selectedBean = calendar;
        adapter = new PagerAdapter() {

            //创建页面
            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // Reuses a destroyed week view when one is queued; otherwise it creates a new one.
                CalendarWeekView view = obtainView(container.getContext());
                Calendar calendar = createCalendar(position);
                // Each page holds the week that contains the shifted date, with the week start
                // taken from startDay.
                List<CalendarDay2> list = WeekCalculator.getWeekDays(calendar.get(Calendar.YEAR),
                        calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH), startDay.getFirstDayOfWeek());
                view.init(list, selectedBean);
                container.addView(view);
                viewCache.put(position, view);
                // The page position itself is the key object, and isViewFromObject and destroyItem
                // look the view up by it in viewCache.
                return position;
            }

            //销毁页面
            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView(viewCache.get(object));
                // The detached view is queued for reuse by obtainView instead of being discarded.
                recycledViews.addLast(viewCache.get(object));
                viewCache.remove(object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Every page other than the current one reports POSITION_NONE, so a data-set
                // change rebuilds those pages and keeps the current one.
                if ((object instanceof Integer) && ((Integer) object != currentPosition)) {
                    return PagerAdapter.POSITION_NONE;
                }
                return PagerAdapter.POSITION_UNCHANGED;
            }

            @Override
            public int getCount() {
                // Twice initialPosition, so the range spans 288 weeks before and after the initial
                // week.
                return 576;
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                return view == viewCache.get(object);
            }

            private CalendarWeekView obtainView(Context context) {
                CalendarWeekView view;
                // Listeners and the factory are attached only when a view is created; recycled
                // views keep the ones they were given then.
                if (recycledViews.isEmpty() || recycledViews.getFirst() == null) {
                    view = new CalendarWeekView(context);
                    //选中回调
                    view.setOnItemSelectListener(new CalendarWeekView.OnItemSelectListener() {
                        @Override
                        public void onItemSelect(CalendarDay2 calendarBean) {
                            // A selection in a different week refreshes every cached page; a
                            // selection within the same week refreshes only the current page.
                            boolean needRefreshAllPage = !WeekCalculator.isSameWeek(calendarBean, selectedBean, startDay.getFirstDayOfWeek());
                            selectedBean = calendarBean;
                            if (onItemSelectListener != null) {
                                onItemSelectListener.onItemSelect(selectedBean);
                            }
                            if (needRefreshAllPage) {
                                refresh(REFRESH_MODE.ALL_PAGES);
                            } else {
                                refresh(REFRESH_MODE.CURRENT_PAGE);
                            }
                        }
                    });
                    //点击回调
                    view.setOnItemClickListener(new CalendarWeekView.OnItemClickListener() {
                        @Override
                        public void onItemClick(View view, CalendarDay2 calendarBean) {
                            if (onItemClickListener != null) {
                                onItemClickListener.onItemClick(view, calendarBean);
                            }
                        }
                    });
                    view.setICalendarDayViewAdapter(iCalendarDayViewAdapter);
                } else {
                    view = recycledViews.removeFirst();
                }
                return view;
            }

            private Calendar createCalendar(int position) {
                Calendar calendar = Calendar.getInstance();
                calendar.set(initialCalendarBean.getYear(),
                        initialCalendarBean.getMonth(),
                        initialCalendarBean.getDay());
                // Pages are counted in weeks from initialPosition: position 290 is two weeks after
                // the initial date, and 286 is two weeks before.
                calendar.add(Calendar.WEEK_OF_YEAR, position - initialPosition);
                return calendar;
            }
        };
        this.setAdapter(adapter);
        // This jumps to the centre page without animation.
        this.setCurrentItem(initialPosition, false);
        setOffscreenPageLimit(5);
    }

    /**
     * 日历数据预加载
     */
    public interface OnPreLoadListener {
        void onPreLoad(CalendarDay2 calendar);
    }
}
