/*
 * Draws one calendar week as a row of seven equal day cells, plus a full-width title strip holding
 * the week's date range. init stores the day list and calls refreshItems, which asks the
 * ViewFactory to create or reuse one child view per day. refreshItems wires click and select
 * callbacks onto each cell and creates or updates the title view, which is always added last.
 * onMeasure then splits the width into cells and takes the row height from the tallest day child.
 * onLayout places child i in column i, so the day views must stay at indices 0 to 6 ahead of the
 * title.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.performance.DDStringBuilder;
import com.alibaba.doraemon.performance.DDStringBuilderProxy;

import java.util.Calendar;
import java.util.List;

import taurus.AppContextHolder;
import taurus.AppResources;
import taurus.CalendarDay2;
import taurus.ResourceUtils;
import taurus.ViewFactory;
import taurus.WeekCalculator;

/**
 * 周历 View
 */
public class CalendarWeekView extends ViewGroup{

    /**
     * 展示1周
     */
    private int dayCount = 7;

    /**
     * 每天的宽、高
     */
    private int cellWidth;
    /**
     * Height of the whole row, shared by every child; it is recomputed by calculateWeekHeight on
     * each measure pass.
     */
    private int weekHeight;

    /**
     * 该周所有天数
     */
    private List<CalendarDay2> beanList;

    /**
     * 选中日期点击事件回调
     */
    private OnItemSelectListener onItemSelectListener;

    private OnItemClickListener onItemClickListener;

    /**
     * Title strip for the week's date range. refreshItems looks it up by id or creates it, and it
     * is laid over the entire row rather than one cell.
     */
    private TextView ivAnniversary;

    /**
     * 日期视图适配器
     */
    private ViewFactory iCalendarDayViewAdapter;

    public CalendarWeekView(Context context) {
        super(context);
        // ViewGroup skips its own onDraw by default; clearing this flag lets the group draw.
        setWillNotDraw(false);

    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Only the size carried by the parent's width spec is used; the parent's measure mode is
        // not honoured.
        int widthSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthSpec);
        // Integer division: a width of 1080 px gives cells of 154 px, and the 2 px remainder stays
        // unused at the right edge.
        cellWidth = measuredWidth / dayCount;
        // cellWidth must already be set here, because calculateWeekHeight uses it as the minimum
        // height.
        weekHeight = calculateWeekHeight(widthMeasureSpec);

        setMeasuredDimension(measuredWidth, weekHeight);

        for (int i = 0; i < getChildCount() ; i++) {
            View child = getChildAt(i);
            if (child == null) {
                continue;
            }
            // The title is measured across the whole row, while each day view is forced to exactly
            // one cell wide; both take the shared row height.
            if (child.getId() == AppResources.IdRes.calendar_tv_week_id) {
                child.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(weekHeight, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(weekHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    /**
     * Makes the row at least as tall as a cell is wide, and taller if any day child asks for a
     * fixed height. Children whose layout height is MATCH_PARENT or WRAP_CONTENT (not positive)
     * count as a square cell. Example: cells of 154 px and one child at 200 px give 200; with no
     * fixed heights the result is 154.
     */
    private int calculateWeekHeight(int widthMeasureSpec) {
        int cellHeight,maxCellHeight;
        int widthSpec = MeasureSpec.makeMeasureSpec(widthMeasureSpec, MeasureSpec.EXACTLY);
        int measuredWidth = MeasureSpec.getSize(widthSpec);
        int measuredItemWidth = measuredWidth / dayCount;
        cellHeight = measuredItemWidth;
        maxCellHeight = cellWidth;
        // Only the first beanList.size() children are day cells; the title view added last falls
        // outside this count unless the list is shorter than seven.
        int childCount = Math.min(beanList.size(), getChildCount());

        for (int i = 0; i < childCount; i++) {
            View child = getChildAt(i);
            if (child == null || child.getLayoutParams() == null) {
                continue;
            }
            LayoutParams layoutParams = child.getLayoutParams();
            int childHeight = 0;

            if(layoutParams != null && layoutParams.height > 0){
                childHeight = layoutParams.height;
            }else{
                childHeight = cellHeight;
            }

            if (childHeight > maxCellHeight) {
                maxCellHeight = childHeight;
            }
        }
        cellHeight = maxCellHeight;
        return cellHeight;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        int w, h;

        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == null) {
                return;
            }
            if (child.getId() == AppResources.IdRes.calendar_tv_week_id) {
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
                child.layout(0, 0, w, h);
            } else {
                w = child.getMeasuredWidth();
                h = child.getMeasuredHeight();
                // Day i goes to column i: with 154 px cells, index 2 spans 308 to 462. This only
                // holds because the title is the last child, leaving day indices at 0 to 6.
                child.layout(i * w, 0, (i + 1) * w, h);
            }
        }
    }

    public void setWeekTitleVisible(boolean visible) {
        if (ivAnniversary != null) {
            // INVISIBLE rather than GONE keeps the strip measured and laid out, so toggling it
            // does not change the row's layout.
            ivAnniversary.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setWeekTitleBackgroundColor(int color) {
        if (ivAnniversary != null) {
            ivAnniversary.setBackgroundColor(color);
        }
    }

    /**
     * 选择item监听
     */
    public interface OnItemSelectListener {
        void onItemSelect(CalendarDay2 calendarBean);
    }

    /**
     * 点击item监听
     */
    public interface OnItemClickListener {
        void onItemClick(View view, CalendarDay2 calendarBean);
    }

    /**
     * 选择item监听
     */
    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    /**
     * 点击item监听
     */
    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setICalendarDayViewAdapter(ViewFactory iCalendarDayViewAdapter) {
        this.iCalendarDayViewAdapter = iCalendarDayViewAdapter;
    }

    /**
     * 获取首次显示选中日期
     */
    public CalendarDay2 getInitialSelectedBean(CalendarDay2 calendarBean) {
        if (beanList == null || beanList.isEmpty()) {
            return null;
        }

        if (calendarBean == null) {
            return beanList.get(0);
        }

        // Matches by weekday: if the given date is a Wednesday, this week's Wednesday is returned.
        // If nothing matches, the first day of the list is the fallback.
        int selectedBeanDayOfWeek = calendarBean.getCalendar().get(Calendar.DAY_OF_WEEK);
        // One Calendar instance is refilled for every bean instead of allocating one per day.
        Calendar calendar = Calendar.getInstance();
        for (CalendarDay2 bean : beanList) {
            if (bean == null) {
                continue;
            }
            bean.fillCalendar(calendar);
            if (calendar.get(Calendar.DAY_OF_WEEK) == selectedBeanDayOfWeek) {
                return bean;
            }
        }

        return beanList.get(0);
    }

    /**
     * 初始化日历数据
     */
    public void init(List<CalendarDay2> calendarBeanList, CalendarDay2 calendarBean) {
        // The list must be stored before refreshItems runs, because getInitialSelectedBean and the
        // factory loop both read beanList.
        this.beanList = calendarBeanList;
        refreshItems(getInitialSelectedBean(calendarBean), false);
        requestLayout();
    }

    /**
     * 刷新视图
     */
    public void refreshItems(CalendarDay2 calendarBean, boolean needRefreshAllWeekView) {
        // Without a factory no cells can be built: debug builds fail loudly, while other builds
        // leave the view unchanged.
        if (iCalendarDayViewAdapter == null) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("CalendarDayViewAdapter is null,please set adapter");
            } else {
                return;
            }
        }

        if (beanList == null) {
            return;
        }

        boolean refreshLayoutOnce = false;
        for (int i = 0; i < beanList.size(); i++) {
            final CalendarDay2 bean = beanList.get(i);
            // The child already at index i is handed to the factory for reuse; on the first
            // refresh there is no child yet, so it is null.
            View convertView = getChildAt(i);
            final View newView = iCalendarDayViewAdapter.createView(convertView, this, calendarBean.getMonth(), i, bean, calendarBean, needRefreshAllWeekView);
            if (newView != null) {
                // A different view from the factory replaces the old one at the same index, which
                // keeps day i in column i.
                if (newView != convertView) {
                    removeViewInLayout(convertView);
                    LayoutParams layoutParams = newView.getLayoutParams();
                    if (layoutParams == null) {
                        layoutParams = new LayoutParams(LayoutParams.MATCH_PARENT,
                                LayoutParams.MATCH_PARENT);
                    }
                    // addViewInLayout skips the layout request that addView would make for every
                    // cell; a single requestLayout follows at the end if any view was swapped.
                    addViewInLayout(newView, i, layoutParams, true);
                    refreshLayoutOnce = true;
                }

                //点击日期
                newView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping the already-selected day fires only the click callback, not the
                        // select callback.
                        if (!WeekCalculator.isSameDay(bean, calendarBean)) {
                            if (onItemSelectListener != null) {
                                onItemSelectListener.onItemSelect(bean);
                            }
                        }
                        if (onItemClickListener != null) {
                            onItemClickListener.onItemClick(newView, bean);
                        }
                    }
                });
            }
        }

        // The title is created only once per view; later refreshes just update its text for the
        // current week.
        ivAnniversary = (TextView) findViewById(AppResources.IdRes.calendar_tv_week_id);
        if (ivAnniversary == null) {
            ivAnniversary = new TextView(getContext());
            ivAnniversary.setId(AppResources.IdRes.calendar_tv_week_id);
            ivAnniversary.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            ivAnniversary.setTextColor(ResourceUtils.getColor(AppResources.ColorRes.ui_common_level1_base_color));
            ivAnniversary.getPaint().setFakeBoldText(true);
            LayoutParams layoutParams = new LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    LayoutParams.MATCH_PARENT);
            ivAnniversary.setLayoutParams(layoutParams);
            ivAnniversary.setGravity(Gravity.CENTER_HORIZONTAL);
            ivAnniversary.setBackgroundColor(ResourceUtils.getColor(AppResources.ColorRes.base_color_mask));
            ivAnniversary.setVisibility(View.INVISIBLE);
            ivAnniversary.setText(getWeekIndexTitle());
            // Index -1 appends the title after all day views, which onLayout and
            // calculateWeekHeight depend on.
            addViewInLayout(ivAnniversary, -1, layoutParams, true);
        } else {
            ivAnniversary.setText(getWeekIndexTitle());
        }

        if (refreshLayoutOnce) {
            requestLayout();
        }
    }

    /**
     * Builds the range text from the first and last days of the list, and returns an empty string
     * when either is missing. The format depends on whether the two days share a year and a month,
     * and the strings come from the platform DateUtils in the current locale.
     */
    private String getWeekIndexTitle() {
        if (beanList == null || beanList.size() <= 0) {
            return "";
        }
        CalendarDay2 startBean = beanList.get(0);
        CalendarDay2 endBean = beanList.get(beanList.size() - 1);
        if (startBean == null || endBean == null) {
            return "";
        }
        long startTimeInMillis = startBean.getCalendar().getTimeInMillis();
        long endTimeInMillis = endBean.getCalendar().getTimeInMillis();
        // When the week crosses a year boundary, both ends show the year, joined by " - ".
        if (startBean.getYear() != endBean.getYear()) { //不在同一年
            String startDateTime = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), startTimeInMillis,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
            String endDateTime = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), endTimeInMillis,
                    DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            sb.append(startDateTime).append(" - ").append(endDateTime);
            return sb.toString();
        } else {
            String startDateTime = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), startTimeInMillis,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);
            String endDateTime = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), endTimeInMillis,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE);

            // These are the month-only forms of each end (the day of month is suppressed), used
            // below to edit the full date strings.
            String startDatStr = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), startTimeInMillis,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_ALL
                            | DateUtils.FORMAT_SHOW_DATE);
            String endDatStr = DateUtils.formatDateTime(AppContextHolder.getInstance().getContext(), endTimeInMillis,
                    DateUtils.FORMAT_NO_YEAR | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_ABBREV_ALL
                            | DateUtils.FORMAT_SHOW_DATE);
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            // Within one month, an extra space is added after the month text in the start date and
            // the month text is removed from the end date. The range therefore names the month
            // only once, joined by "-".
            if (startBean.getMonth() == endBean.getMonth()) {
                sb.append(startDateTime.replace(startDatStr, startDatStr + " ")).
                        append("-").
                        append(endDateTime.replace(endDatStr, ""));
            } else {
                sb.append(startDateTime).append(" - ").append(endDateTime);
            }
            return sb.toString();
        }
    }
}
