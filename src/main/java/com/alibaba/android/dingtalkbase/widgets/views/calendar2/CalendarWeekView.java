/*
 * Lays out one week as a single row: one equal-width cell per day, made or reused through an
 * ICalendarDayViewAdapter, plus a full-width title TextView that shows the week's date range and
 * starts invisible. init stores the days, picks the day to highlight and calls refreshItems.
 * refreshItems binds each cell by index, wires its taps to the two listener interfaces, and
 * creates or updates the title. onMeasure derives the cell width and row height, and onLayout
 * places the cells side by side by child index. The adapter must be set before init, because
 * refreshItems binds nothing without it.
 */
package com.alibaba.android.dingtalkbase.widgets.views.calendar2;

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

import taurus.CachedResourceUtil;
import taurus.CalendarDay2;
import taurus.CalendarHelper;
import taurus.ICalendarDayViewAdapter;
import taurus.R;
import taurus.ResourceUtils;

public class CalendarWeekView extends ViewGroup {
    private TextView weekTitleView;
    /**
     * Set in onMeasure: equals dayWidth, giving square cells, unless the first child has a
     * positive fixed layout height.
     */
    private int rowHeight;
    /**
     * Width of one day cell: the available width divided by daysPerWeek, with the remainder
     * dropped.
     */
    private int dayWidth;
    private int daysPerWeek = 7; // 7 days per week

    private OnItemSelectListener onItemSelectListener;
    private OnItemClickListener2 onItemClickListener;

    /**
     * Days of the shown week in display order; day i in this list is bound to child i of this
     * group, and the title view is added after them.
     */
    private List<CalendarDay2> items;

    private ICalendarDayViewAdapter adapter;

    public CalendarWeekView(Context context) {
        super(context);
        setWillNotDraw(false);
    }

    public CalendarWeekView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWillNotDraw(false);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        View child = getChildAt(0);
        if (child == null) {
            return;
        }
        // The width comes from the size part of the incoming width spec; the height is a single
        // row, so the title and every cell get the same height.
        int calendarWidth = View.MeasureSpec.getSize(
                View.MeasureSpec.makeMeasureSpec(widthMeasureSpec,
                        View.MeasureSpec.EXACTLY));

        // Example: 1080 px wide gives 1080 / 7 = 154 px per cell, and the 2 px left over stay
        // empty at the right edge.
        dayWidth = calendarWidth / daysPerWeek;
        final ViewGroup.LayoutParams lp = child.getLayoutParams();
        rowHeight = dayWidth;
        // Only the first child's layout params are read; MATCH_PARENT and WRAP_CONTENT are
        // negative, so those keep the square row height.
        if (lp != null && lp.height > 0) {
            rowHeight = lp.height;
        }
        int calendarHeight = rowHeight;
        setMeasuredDimension(calendarWidth, calendarHeight);

        for (int index = 0; index < getChildCount(); ++index) {
            View childView = getChildAt(index);
            if (childView == null) {
                continue;
            }
            // The title is matched by id and spans the whole row; every other child is a day cell
            // of dayWidth.
            if (childView.getId() == R.id.calendar_tv_week_id) {
                childView.measure(View.MeasureSpec.makeMeasureSpec(calendarWidth, View.MeasureSpec.EXACTLY),
                        View.MeasureSpec.makeMeasureSpec(calendarHeight, View.MeasureSpec.EXACTLY));
                continue;
            }
            childView.measure(View.MeasureSpec.makeMeasureSpec(dayWidth, View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(calendarHeight, View.MeasureSpec.EXACTLY));
        }
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        for (int index = 0; index < getChildCount(); ++index) {
            View childView = getChildAt(index);
            if (childView == null) {
                // A missing child ends layout for all later children, not just this one.
                return;
            }
            if (childView.getId() == R.id.calendar_tv_week_id) {
                childView.layout(0, 0, childView.getMeasuredWidth(), childView.getMeasuredHeight());
                continue;
            }
            // Cells are placed by child index, so day i lands at i * dayWidth; this depends on the
            // title coming after the day cells, since at a lower index it would shift every day
            // one slot right.
            int left = index * childView.getMeasuredWidth();
            int top = 0;
            int right = left + childView.getMeasuredWidth();
            int bottom = top + childView.getMeasuredHeight();

            childView.layout(left, top, right, bottom);
        }
    }

    public void setWeekTitleVisible(boolean visible) {
        if (weekTitleView != null) {
            // INVISIBLE rather than GONE, so the title keeps its place in layout.
            weekTitleView.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
        }
    }

    public void setWeekTitleBackgroundColor(int color) {
        if (weekTitleView != null) {
            weekTitleView.setBackgroundColor(color);
        }
    }

    public void setOnItemSelectListener(OnItemSelectListener l) {
        this.onItemSelectListener = l;
    }

    public void setOnItemClickListener(OnItemClickListener2 l) {
        this.onItemClickListener = l;
    }

    public void setICalendarDayViewAdapter(ICalendarDayViewAdapter adapter) {
        this.adapter = adapter;
    }

    /**
     * Picks the day of this week to highlight: null for an empty week, the first day when nothing
     * is selected, otherwise the day with the same DAY_OF_WEEK as the selection. Example: a
     * Thursday selected in another week yields this week's Thursday; if no item matches, the first
     * day is returned.
     */
    public CalendarDay2 getInitialSelectedBean(CalendarDay2 selectedCalendarBean) {
        if (items == null || items.isEmpty()) {
            return null;
        }
        if (selectedCalendarBean == null) {
            return items.get(0);
        }
        // select the day of this page with the same weekday
        int weekdayIndex = selectedCalendarBean.getCalendar().get(Calendar.DAY_OF_WEEK);
        // One Calendar is filled from each item in turn and compared; null items are skipped.
        Calendar cal = Calendar.getInstance();
        for (CalendarDay2 item : items) {
            if (item == null) {
                continue;
            }
            item.fillCalendar(cal);
            if (cal.get(Calendar.DAY_OF_WEEK) == weekdayIndex) {
                return item;
            }
        }
        return items.get(0);
    }

    /**
     * items is stored first because both getInitialSelectedBean and refreshItems read it;
     * requestLayout then remeasures with the bound cells.
     */
    public void init(List<CalendarDay2> items, CalendarDay2 selectedCalendarBean) {
        this.items = items;
        CalendarDay2 initialBean = getInitialSelectedBean(selectedCalendarBean);
        refreshItems(initialBean, false);
        requestLayout();
    }

    /**
     * Binds each day to child i through the adapter, which receives the current child at i (null
     * on the first build) to reuse. selectedCalendarBean is dereferenced for its month, so it must
     * not be null, and rightNow goes to the adapter unchanged. Without an adapter this throws in
     * debug mode and otherwise returns.
     */
    public void refreshItems(final CalendarDay2 selectedCalendarBean, boolean rightNow) {
        if (this.adapter == null) {
            if (Doraemon.getRunningMode() == Doraemon.MODE_DEBUG) {
                throw new RuntimeException("CalendarDayViewAdapter is null,please set adapter");
            }
            return;
        }
        // With no items set yet there is nothing to bind, and the title is not created either.
        if (this.items == null) {
            return;
        }
        boolean needLayout = false;
        for (int i = 0; i < items.size(); i++) {
            final CalendarDay2 day = items.get(i);
            View recycled = getChildAt(i);
            final View itemView = adapter.getView(recycled, this, selectedCalendarBean.getMonth(), i, day, selectedCalendarBean, rightNow);
            if (itemView == null) {
                continue;
            }
            // A new view takes the place of the one it was given. addViewInLayout does not request
            // a layout for each insert. A single requestLayout happens at the end, and only if a
            // view was added.
            if (itemView != recycled) {
                removeViewInLayout(recycled);
                ViewGroup.LayoutParams lp = itemView.getLayoutParams();
                if (lp == null) {
                    lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.MATCH_PARENT);
                }
                addViewInLayout(itemView, i, lp, true);
                needLayout = true;
            }
            // The listener is replaced on every refresh, so its comparison uses the selection
            // passed to the most recent refresh.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap on the already selected date skips onItemSelect but still reaches
                    // onItemClick.
                    if (!CalendarHelper.isSameDate(day, selectedCalendarBean)) {
                        if (onItemSelectListener != null) {
                            onItemSelectListener.onItemSelect(day);
                        }
                    }
                    if (onItemClickListener != null) {
                        onItemClickListener.onItemClick(itemView, day);
                    }
                }
            });
        }
        // The title is created on the first refresh that gets this far; later refreshes only
        // update its text.
        weekTitleView = (TextView) findViewById(R.id.calendar_tv_week_id);
        if (weekTitleView == null) {
            weekTitleView = new TextView(getContext());
            weekTitleView.setId(R.id.calendar_tv_week_id);
            weekTitleView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 20);
            weekTitleView.setTextColor(CachedResourceUtil.getColor(R.color.ui_common_level1_base_color));
            weekTitleView.getPaint().setFakeBoldText(true);
            final ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            weekTitleView.setLayoutParams(lp);
            weekTitleView.setGravity(Gravity.CENTER_HORIZONTAL);
            weekTitleView.setBackgroundColor(CachedResourceUtil.getColor(R.color.base_color_mask));
            // Starts INVISIBLE until setWeekTitleVisible shows it; as the last child it is drawn
            // over the cells.
            weekTitleView.setVisibility(INVISIBLE);
            weekTitleView.setText(getWeekIndexTitle());
            // Index -1 appends the title after the day cells, which keeps the cells at indices 0
            // to n-1 for onLayout.
            addViewInLayout(weekTitleView, -1, lp, true);
        } else {
            weekTitleView.setText(getWeekIndexTitle());
        }
        if (needLayout) {
            requestLayout();
        }
    }

    /**
     * Builds the range text from the first and last day. The *MonthTitle strings hold month and
     * day, while the *DayTitle strings, formatted with FORMAT_NO_MONTH_DAY, hold the month alone.
     */
    private String getWeekIndexTitle() {
        if (items == null || items.size() <= 0) {
            return "";
        }
        CalendarDay2 dayMin = items.get(0);
        CalendarDay2 dayMax = items.get(items.size() - 1);
        String titleStr = "";
        if (dayMin == null || dayMax == null) {
            return titleStr;
        }
        long tMin = dayMin.getCalendar().getTimeInMillis();
        long tMax = dayMax.getCalendar().getTimeInMillis();
        // Across a year boundary, both ends show the full date with its year, joined by " - ".
        if (dayMin.getYear() != dayMax.getYear()) {
            titleStr = DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMin,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR) + " - " +
                    DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMax,
                            DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);
        } else {
            String minMonthTitle = DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMin,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            String maxMonthTitle = DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMax,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_NO_YEAR);
            String minDayTitle = DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMin,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_YEAR);
            String maxDayTitle = DateUtils.formatDateTime(ResourceUtils.getAppContext(), tMax,
                    DateUtils.FORMAT_ABBREV_ALL | DateUtils.FORMAT_NO_MONTH_DAY | DateUtils.FORMAT_SHOW_DATE
                            | DateUtils.FORMAT_NO_YEAR);
            DDStringBuilder sb = DDStringBuilderProxy.getDDStringBuilder();
            // In the same month, the month text is removed from the end date so it appears once.
            // Where the forms read like "Mar 3" and "Mar", 3 to 9 March yields "Mar  3- 9";
            // different months give text like "Mar 30 - Apr 5".
            if (dayMin.getMonth() == dayMax.getMonth()) {
                sb.append(minMonthTitle.replace(minDayTitle, minDayTitle + " ")).append("-").
                        append(maxMonthTitle.replace(maxDayTitle, ""));
            } else {
                sb.append(minMonthTitle).append(" - ").append(maxMonthTitle);
            }
            titleStr = sb.toString();
        }
        return titleStr;
    }

    /**
     * Fired only when a tapped day differs from the selection the cell was bound with.
     */
    public interface OnItemSelectListener {
        void onItemSelect(CalendarDay2 calendarBean);
    }

    /**
     * Fired on every tap of a day cell, after any onItemSelect.
     */
    public interface OnItemClickListener2 {
        void onItemClick(View itemView, CalendarDay2 calendarBean);
    }
}
