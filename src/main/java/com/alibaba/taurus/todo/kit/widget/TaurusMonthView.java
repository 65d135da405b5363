/*
 * Draws each day cell of a month calendar grid on a Canvas by overriding MonthView hooks: a filled
 * circle behind the selected day, a small dot for marked days, the day number with an optional
 * lunar label, and the month number centred in the background. The constructor prepares the paints
 * and the dp-based dot sizes. onPreviewHook derives the selection radius from the cell size, and
 * the drawing hooks read that shared state on each draw.
 */
package com.alibaba.taurus.todo.kit.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.support.v4.content.ContextCompat;

import taurus.AppResources11;

/**
 * Description: 自定义MonthView
 */
public class TaurusMonthView extends MonthView {

    /**
     * 选中圆半径
     */
    private float mRadius;

    @Override
    protected void onPreviewHook() {
        // Copies the current-month lunar text size into lunarPaint, then sets the radius used by
        // onDrawSelected. Both cell sizes are integers, so the division by 11 truncates before
        // scaling: a 100 px minimum gives 9 * 5.5 = 49.5 px, just under half the cell.
        lunarPaint.setTextSize(mCurMonthLunarTextPaint.getTextSize());
        //选中半径
        mRadius = Math.min(mItemWidth, mItemHeight) / 11 * 5.5f;
    }

    /**
     * 绘制选中的日期
     *
     * @param canvas     canvas
     * @param calendar   日历日历calendar
     * @param x          日历Card x起点坐标
     * @param y          日历Card y起点坐标
     * @param hasScheme  是否是标记的日期
     * @return 是否继续绘制onDrawScheme，这里返回true
     */
    @Override
    protected boolean onDrawSelected(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme) {
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight / 2, mRadius, mSelectedPaint);
        return true;
    }

    @Override
    protected void onDrawScheme(Canvas canvas, Calendar calendar, int x, int y) {
        // The dot colour is white on a selected day so it shows over the selection circle;
        // otherwise it is one of two colour resources chosen by calendar.compareCurrentTime().
        // schemePaint is shared, so the colour is set again on every call.
        if (isSelected(calendar)) {
            schemePaint.setColor(Color.WHITE);
        } else if (calendar.compareCurrentTime()) {
            schemePaint.setColor(ContextCompat.getColor(this.context, AppResources11.ColorRes.todo_calendar_3296FA));
        } else {
            schemePaint.setColor(ContextCompat.getColor(this.context, AppResources11.ColorRes.todo_calendar_993296FA));
        }

        // The dot is centred horizontally and placed dotGap * 3 above the cell bottom. At density
        // 2, dotGap is 6 px, so its centre sits 18 px above the bottom edge.
        canvas.drawCircle(x + mItemWidth / 2, y + mItemHeight - dotGap * 3, dotRadius, schemePaint);
    }

    /**
     * 绘制文本
     *
     * @param canvas        canvas
     * @param calendar      日历日历calendar
     * @param x             日历Card x起点坐标
     * @param y             日历Card y起点坐标
     * @param hasScheme     是否是标记的日期
     * @param isSelected    是否选中
     */
    @Override
    protected void onDrawText(Canvas canvas, Calendar calendar, int x, int y, boolean hasScheme, boolean isSelected) {
        int cx = x + mItemWidth / 2;
        int top = y;
        int cy = mItemHeight / 2;
        // The day number is raised by a sixth of the cell height and the lunar label is lowered by
        // a tenth. With mItemHeight = 120, they land at mTextBaseLine + y - 20 and mTextBaseLine +
        // y + 12.
        int dateY = top - mItemHeight / 6;

        // These colours are written only while a current-month cell is drawn. The paints are
        // shared, so later cells, other-month ones included, draw with the colours that were set
        // last.
        if (calendar.isCurrentMonth()) {
            mCurMonthTextPaint.setColor(0xFF333333);
            mCurMonthLunarTextPaint.setColor(0xFFCFCFCF);
            mSchemeTextPaint.setColor(0xFF333333);
            mSchemeLunarTextPaint.setColor(0xFFCFCFCF);
            mOtherMonthTextPaint.setColor(0xFFE1E1E1);
            mOtherMonthLunarTextPaint.setColor(0xFFE1E1E1);
        }

        if (isSelected) {
            String day = String.valueOf(calendar.getDay());
            canvas.drawText(day, cx, mTextBaseLine + dateY, mSelectTextPaint);
            if (showLunar) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10, mSelectedLunarTextPaint);
            }
        } else {
            String day = String.valueOf(calendar.getDay());
            // For unselected cells, today's paint takes precedence, then the current-month paint,
            // and otherwise the other-month paint.
            canvas.drawText(day, cx, mTextBaseLine + dateY,
                    calendar.isCurrentDay() ? mCurDayTextPaint
                            : calendar.isCurrentMonth() ? mCurMonthTextPaint : mOtherMonthTextPaint);
            if (showLunar) {
                canvas.drawText(calendar.getLunar(), cx, mTextBaseLine + y + mItemHeight / 10,
                        calendar.isCurrentMonth() ? mCurMonthLunarTextPaint : mOtherMonthLunarTextPaint);
            }
        }
    }

    @Override
    protected void onDrawBackground(Canvas canvas, int month) {
        Paint.FontMetrics fontMetrics = mMonthBackgroundTextPaint.getFontMetrics();
        float top = fontMetrics.top;
        float bottom = fontMetrics.bottom;
        // top is negative and bottom is positive, so subtracting their mean centres the glyph box
        // vertically. For example, top = -40 and bottom = 10 give centerY + 15.
        int baseLineY = (int) (canvas.getClipBounds().centerY() - top / 2 - bottom / 2); //基线中间点的y轴计算公式
        canvas.drawText(Integer.toString(month), canvas.getClipBounds().centerX(), baseLineY, mMonthBackgroundTextPaint);
    }

    private static int dp2px(Context context, float dp) {
        float density = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 before the int cast rounds to the nearest pixel: 3 dp at density 1.5 is 4.5 +
        // 0.5, giving 5 px.
        return (int) (dp * density + 0.5f);
    }

    /**
     * Field initializers run after super(context) returns, so these paints do not yet exist while
     * the MonthView constructor runs.
     */
    private Paint titlePaint = new Paint();
    private Paint lunarPaint = new Paint();
    private Paint schemePaint = new Paint();
    private Paint circlePaint = new Paint();
    private Paint selectedTextPaint = new Paint();
    private float headerOffset, textBaseline;
    private int dotGap;
    private float dotRadius;
    /**
     * Kept for the ContextCompat colour lookups in onDrawScheme.
     */
    private Context context;

    /**
     * 自定义的日期
     *
     * @param context context
     */
    public TaurusMonthView(Context context) {
        super(context);
        this.context = context;
        //日期title画笔
        titlePaint.setTextSize(dp2px(context, 8));
        titlePaint.setColor(Color.WHITE);
        titlePaint.setAntiAlias(true);
        titlePaint.setFakeBoldText(true);
        //农历数字文本画笔
        lunarPaint.setColor(0xFFCFCFCF);
        lunarPaint.setAntiAlias(true);
        lunarPaint.setTextAlign(Paint.Align.CENTER);
        //选中数字文本画笔
        selectedTextPaint.setAntiAlias(true);
        selectedTextPaint.setStyle(Paint.Style.FILL);
        selectedTextPaint.setTextAlign(Paint.Align.CENTER);
        selectedTextPaint.setFakeBoldText(true);
        selectedTextPaint.setColor(Color.WHITE);
        //背景圆圈画笔
        circlePaint.setAntiAlias(true);
        circlePaint.setStyle(Paint.Style.FILL);
        circlePaint.setColor(0xFFEAEAEA);
        //标记的圆点画笔
        schemePaint.setAntiAlias(true);
        schemePaint.setStyle(Paint.Style.FILL);
        schemePaint.setTextAlign(Paint.Align.CENTER);
        schemePaint.setColor(0xffff0000);

        // dotGap and dotRadius are converted from dp once here and reused by onDrawScheme for
        // every cell.
        headerOffset = dp2px(getContext(), 7);
        dotGap = dp2px(getContext(), 3);
        dotRadius = dp2px(context, 2);

        Paint.FontMetrics fontMetrics = selectedTextPaint.getFontMetrics();
        textBaseline = headerOffset - fontMetrics.descent + (fontMetrics.bottom - fontMetrics.top) / 2 + dp2px(getContext(), 1);
    }
}
