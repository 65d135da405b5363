package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

import taurus.LunarConverter;
import taurus.LunarFormatter;

/**
 * One month of the calendar as a grid of day cells, seven a row, whole weeks from the week of the
 * 1st to the week of the last day. Subclasses draw the cells through the hooks: the month
 * background, the selected day, the marked (scheme) days and each day's text. A tap selects the
 * day under it.
 */
public abstract class MonthView extends View {

    protected int mItemWidth;
    protected int mItemHeight;
    /** The text baseline from the top of a cell. */
    protected float mTextBaseLine;
    protected boolean showLunar = true;

    protected final Paint mCurMonthTextPaint = textPaint(0xFF333333, 15);
    protected final Paint mOtherMonthTextPaint = textPaint(0xFFE1E1E1, 15);
    protected final Paint mCurMonthLunarTextPaint = textPaint(0xFFCFCFCF, 10);
    protected final Paint mOtherMonthLunarTextPaint = textPaint(0xFFE1E1E1, 10);
    protected final Paint mSchemeTextPaint = textPaint(0xFF333333, 15);
    protected final Paint mSchemeLunarTextPaint = textPaint(0xFFCFCFCF, 10);
    protected final Paint mSelectTextPaint = textPaint(Color.WHITE, 15);
    protected final Paint mSelectedLunarTextPaint = textPaint(Color.WHITE, 10);
    protected final Paint mCurDayTextPaint = textPaint(0xFF3296FA, 15);
    protected final Paint mMonthBackgroundTextPaint = textPaint(0x10333333, 120);
    protected final Paint mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final List<Calendar> items = new ArrayList<>();
    private final List<Calendar> schemes = new ArrayList<>();
    private Calendar selected;
    private int month;
    private OnCalendarSelectListener listener;

    /** Told of the day that a tap selected. */
    public interface OnCalendarSelectListener {
        void onCalendarSelect(Calendar calendar);
    }

    public MonthView(Context context) {
        super(context);
        mSelectedPaint.setStyle(Paint.Style.FILL);
        mSelectedPaint.setColor(0xFF3296FA);
    }

    private Paint textPaint(int color, int sizeDp) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setTextAlign(Paint.Align.CENTER);
        paint.setColor(color);
        paint.setTextSize(sizeDp * getResources().getDisplayMetrics().density);
        return paint;
    }

    /**
     * Shows month (1-12) of year, weeks starting on weekStart (1 Sunday, 2 Monday, 7 Saturday);
     * each day gets its lunar text.
     */
    public void setup(int year, int month, int weekStart) {
        this.month = month;
        items.clear();
        java.util.Calendar date = java.util.Calendar.getInstance();
        date.clear();
        date.set(year, month - 1, 1);
        int firstDay = weekStart == 2 ? java.util.Calendar.MONDAY
                : weekStart == 7 ? java.util.Calendar.SATURDAY : java.util.Calendar.SUNDAY;
        while (date.get(java.util.Calendar.DAY_OF_WEEK) != firstDay) {
            date.add(java.util.Calendar.DAY_OF_MONTH, -1);
        }
        java.util.Calendar today = java.util.Calendar.getInstance();
        do {
            for (int i = 0; i < 7; i++) {
                Calendar day = new Calendar();
                day.setYear(date.get(java.util.Calendar.YEAR));
                day.setMonth(date.get(java.util.Calendar.MONTH) + 1);
                day.setDay(date.get(java.util.Calendar.DAY_OF_MONTH));
                day.setCurrentMonth(day.getMonth() == month);
                day.setCurrentDay(date.get(java.util.Calendar.YEAR) == today.get(java.util.Calendar.YEAR)
                        && date.get(java.util.Calendar.DAY_OF_YEAR) == today.get(java.util.Calendar.DAY_OF_YEAR));
                long[] lunar = LunarConverter.toLunar(day.getYear(), day.getMonth() - 1, day.getDay());
                day.setLunar(LunarFormatter.getDateLunar((int) lunar[1], (int) lunar[2]));
                items.add(day);
                date.add(java.util.Calendar.DAY_OF_MONTH, 1);
            }
        } while (date.get(java.util.Calendar.MONTH) == month - 1);
        requestLayout();
        invalidate();
    }

    /** The days of the grid, whole weeks from the first row's first day, in display order. */
    public List<Calendar> getItems() {
        return items;
    }

    public void setSelectedCalendar(Calendar calendar) {
        selected = calendar;
        invalidate();
    }

    /** The marked days, e.g. the days that have schedules. */
    public void setSchemes(List<Calendar> marked) {
        schemes.clear();
        if (marked != null) {
            schemes.addAll(marked);
        }
        invalidate();
    }

    public void setShowLunar(boolean showLunar) {
        this.showLunar = showLunar;
        invalidate();
    }

    public void setOnCalendarSelectListener(OnCalendarSelectListener listener) {
        this.listener = listener;
    }

    protected boolean isSelected(Calendar calendar) {
        return calendar != null && calendar.isSameDay(selected);
    }

    private boolean hasScheme(Calendar calendar) {
        for (Calendar scheme : schemes) {
            if (scheme.isSameDay(calendar)) {
                return true;
            }
        }
        return false;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        int rows = Math.max(1, items.size() / 7);
        mItemWidth = w / 7;
        mItemHeight = h / rows;
        Paint.FontMetrics metrics = mCurMonthTextPaint.getFontMetrics();
        mTextBaseLine = mItemHeight / 2f - metrics.descent + (metrics.bottom - metrics.top) / 2;
        onPreviewHook();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (items.isEmpty() || mItemWidth == 0) {
            return;
        }
        onDrawBackground(canvas, month);
        for (int i = 0; i < items.size(); i++) {
            Calendar calendar = items.get(i);
            int x = (i % 7) * mItemWidth;
            int y = (i / 7) * mItemHeight;
            boolean scheme = hasScheme(calendar);
            boolean isSelected = isSelected(calendar);
            boolean drawScheme = scheme;
            if (isSelected) {
                drawScheme = onDrawSelected(canvas, calendar, x, y, scheme) && scheme;
            }
            if (drawScheme) {
                onDrawScheme(canvas, calendar, x, y);
            }
            onDrawText(canvas, calendar, x, y, scheme, isSelected);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_UP && mItemWidth > 0 && mItemHeight > 0) {
            int index = (int) (event.getY() / mItemHeight) * 7 + (int) (event.getX() / mItemWidth);
            if (index >= 0 && index < items.size()) {
                setSelectedCalendar(items.get(index));
                if (listener != null) {
                    listener.onCalendarSelect(selected);
                }
            }
            return true;
        }
        return event.getAction() == MotionEvent.ACTION_DOWN || super.onTouchEvent(event);
    }

    /** Called once the cell size is known, before the cells are drawn. */
    protected void onPreviewHook() {
    }

    /** Draws the month's background; month is 1-12. */
    protected void onDrawBackground(Canvas canvas, int month) {
    }

    /** Draws the selected day's mark; returns whether its scheme mark should still be drawn. */
    protected abstract boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme);

    protected abstract void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y);

    protected abstract void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected);
}
