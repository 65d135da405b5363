package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.graphics.Rect;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.doraemon.Doraemon;

import java.util.Calendar;
import java.util.List;

import taurus.AppResources;
import taurus.CalendarDay2;
import taurus.ResourceUtils;
import taurus.ViewFactory;
import taurus.WeekCalculator;

/**
 * 月历 View: the days of one month in a fixed number of week rows, seven cells a row, as the day
 * view adapter builds them. A month needing fewer rows leaves the last rows empty.
 */
public class CalendarMonthView extends ViewGroup {

    private static final int DAY_COUNT = 7;

    private final int rowCount;
    private int cellWidth;
    private int cellHeight;

    /** The days shown, in whole weeks; those outside the month belong to the neighbours. */
    private List<CalendarDay2> beanList;
    /** The first day of the month this view shows, at local midnight. */
    private Calendar monthDate;
    private boolean showMonthIndex;

    private OnItemSelectListener onItemSelectListener;
    private OnItemClickListener onItemClickListener;
    private ViewFactory dayViewAdapter;
    /** The month number over the grid, shown as a mask while the pager moves. */
    private TextView monthIndexView;

    public CalendarMonthView(Context context, int rowCount) {
        super(context);
        this.rowCount = rowCount;
        setWillNotDraw(false);
    }

    public interface OnItemSelectListener {
        void onItemSelected(CalendarDay2 select);
    }

    public interface OnItemClickListener {
        void onItemClick(View v, CalendarDay2 item);
    }

    public void setOnItemSelectListener(OnItemSelectListener onItemSelectListener) {
        this.onItemSelectListener = onItemSelectListener;
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        this.onItemClickListener = onItemClickListener;
    }

    public void setICalendarDayViewAdapter(ViewFactory dayViewAdapter) {
        this.dayViewAdapter = dayViewAdapter;
    }

    public void setShowMonthIndex(boolean showMonthIndex) {
        this.showMonthIndex = showMonthIndex;
    }

    /** The height of one week row, as last measured. */
    public int getDayViewItemHeight() {
        return cellHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        cellWidth = measuredWidth / DAY_COUNT;
        // A row is as high as the highest explicit day view height, and at least one cell wide.
        int rowHeight = cellWidth;
        int dayViews = dayViewCount();
        for (int i = 0; i < dayViews; i++) {
            View child = getChildAt(i);
            LayoutParams lp = child == null ? null : child.getLayoutParams();
            if (lp != null && lp.height > rowHeight) {
                rowHeight = lp.height;
            }
        }
        cellHeight = rowHeight;
        int height = cellHeight * rowCount;
        setMeasuredDimension(measuredWidth, height);
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == monthIndexView) {
                child.measure(MeasureSpec.makeMeasureSpec(measuredWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(height, MeasureSpec.EXACTLY));
            } else {
                child.measure(MeasureSpec.makeMeasureSpec(cellWidth, MeasureSpec.EXACTLY),
                        MeasureSpec.makeMeasureSpec(cellHeight, MeasureSpec.EXACTLY));
            }
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        // Day child i sits in row i / 7, column i % 7; the month index covers the whole grid.
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child == monthIndexView) {
                child.layout(0, 0, child.getMeasuredWidth(), child.getMeasuredHeight());
            } else {
                int row = i / DAY_COUNT;
                int column = i % DAY_COUNT;
                child.layout(column * cellWidth, row * cellHeight, (column + 1) * cellWidth, (row + 1) * cellHeight);
            }
        }
    }

    private int dayViewCount() {
        int count = getChildCount();
        if (monthIndexView != null && monthIndexView.getParent() == this) {
            count--;
        }
        return count;
    }

    /**
     * The day to select when this month becomes the current page: the selected day itself when it
     * lies in this month, else the same day of month here (the last day when the month is
     * shorter), or the 1st without a selection.
     */
    public CalendarDay2 getInitialSelectedBean(CalendarDay2 selected) {
        if (monthDate == null) {
            return selected;
        }
        Calendar calendar = (Calendar) monthDate.clone();
        if (selected != null) {
            if (selected.getYear() == calendar.get(Calendar.YEAR) && selected.getMonth() == calendar.get(Calendar.MONTH)) {
                return selected;
            }
            int day = Math.min(selected.getDay(), calendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            calendar.set(Calendar.DAY_OF_MONTH, day);
        }
        return CalendarDay2.from(calendar);
    }

    /**
     * Sets the month and its days, then binds the day views with the selection. pager is the
     * month pager that holds this view.
     */
    public void init(CalendarDay2 selected, Calendar monthDate, List<CalendarDay2> days, ViewGroup pager) {
        Calendar month = Calendar.getInstance();
        month.clear();
        month.set(monthDate.get(Calendar.YEAR), monthDate.get(Calendar.MONTH), 1);
        this.monthDate = month;
        this.beanList = days;
        // Bound as a page off screen; the pager refreshes the page that becomes current.
        refreshItems(getInitialSelectedBean(selected), false, pager);
        requestLayout();
    }

    /**
     * Binds every day view again with the selected day. isCurrentPage tells the adapter whether
     * this is the page the user sees.
     */
    public void refreshItems(final CalendarDay2 selected, boolean isCurrentPage, ViewGroup pager) {
        // Without an adapter this throws in debug mode and silently does nothing otherwise.
        if (dayViewAdapter == null) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("CalendarDayViewAdapter is null,please set adapter");
            }
            return;
        }
        if (beanList == null || monthDate == null) {
            return;
        }
        int cells = rowCount * DAY_COUNT;
        boolean added = false;
        for (int i = 0; i < cells; i++) {
            View convertView = i < dayViewCount() ? getChildAt(i) : null;
            if (i >= beanList.size()) {
                // A month with fewer weeks than rows leaves the rest of the grid empty.
                if (convertView != null) {
                    convertView.setVisibility(View.INVISIBLE);
                }
                continue;
            }
            final CalendarDay2 bean = beanList.get(i);
            final View newView = dayViewAdapter.createView(convertView, this, monthDate.get(Calendar.MONTH), i, bean, selected, isCurrentPage);
            if (newView == null) {
                continue;
            }
            newView.setVisibility(View.VISIBLE);
            if (newView != convertView) {
                if (convertView != null) {
                    removeViewInLayout(convertView);
                }
                LayoutParams lp = newView.getLayoutParams();
                if (lp == null) {
                    lp = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(newView, i, lp, true);
                added = true;
            }
            newView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!WeekCalculator.isSameDay(bean, selected) && onItemSelectListener != null) {
                        onItemSelectListener.onItemSelected(bean);
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(newView, bean);
                    }
                }
            });
        }
        updateMonthIndex();
        if (added) {
            requestLayout();
        }
    }

    private void updateMonthIndex() {
        if (!showMonthIndex) {
            return;
        }
        if (monthIndexView == null) {
            monthIndexView = new TextView(getContext());
            monthIndexView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 80);
            monthIndexView.setTextColor(ResourceUtils.getColor(AppResources.ColorRes.ui_common_level1_base_color));
            monthIndexView.getPaint().setFakeBoldText(true);
            monthIndexView.setGravity(Gravity.CENTER);
            monthIndexView.setBackgroundColor(ResourceUtils.getColor(AppResources.ColorRes.base_color_mask));
            monthIndexView.setVisibility(View.INVISIBLE);
            addViewInLayout(monthIndexView, -1, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT), true);
        }
        // Calendar months are 0-based; the index shows 1 to 12.
        monthIndexView.setText(String.valueOf(monthDate.get(Calendar.MONTH) + 1));
    }

    /** Shows the month number over the grid; only with the month index on. */
    public void showMaskLayer() {
        if (showMonthIndex && monthIndexView != null) {
            monthIndexView.setVisibility(View.VISIBLE);
        }
    }

    public void hideMaskLayer() {
        if (monthIndexView != null) {
            monthIndexView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Fills rect with the bounds of the selected day's view, relative to this view; left empty
     * when the day is not shown here.
     */
    public void getSelectRect(CalendarDay2 selected, Rect rect) {
        if (rect == null) {
            return;
        }
        rect.setEmpty();
        if (beanList == null || selected == null) {
            return;
        }
        int count = Math.min(beanList.size(), dayViewCount());
        for (int i = 0; i < count; i++) {
            if (WeekCalculator.isSameDay(beanList.get(i), selected)) {
                View child = getChildAt(i);
                rect.set(child.getLeft(), child.getTop(), child.getRight(), child.getBottom());
                return;
            }
        }
    }

    /** Local midnight of the month's 1st; the current time before init. */
    public long getMonthStartMillis() {
        return monthDate != null ? monthDate.getTimeInMillis() : System.currentTimeMillis();
    }
}
