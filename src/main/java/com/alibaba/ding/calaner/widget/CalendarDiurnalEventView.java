/*
 * Extends the pure-colour event card: after the parent has drawn, it paints a filled bar 3 dp wide
 * in the event's indicator colour at the card's left padding.
 */
package com.alibaba.ding.calaner.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;

import taurus.ActivityUtils;
import taurus.EventLayout;

/**
 * The calendar's older event card: the card of CalendarDiurnalEventViewPureColorBackground with a
 * solid bar in the event's indicator colour along its left edge.
 */
public class CalendarDiurnalEventView extends CalendarDiurnalEventViewPureColorBackground {
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorWidth;
    /**
     * Local copy of the padding passed to setLeftPadding, because onDraw needs it to place the
     * bar.
     */
    private int leftPadding;

    public CalendarDiurnalEventView(Context context, EventLayout viewEvent) {
        super(context, viewEvent);
        indicatorWidth = ActivityUtils.dp2px(context, 3.0F);
        indicatorPaint.setStyle(Paint.Style.FILL);
    }

    @Override
    public void setLeftPadding(int leftPadding) {
        super.setLeftPadding(leftPadding);
        this.leftPadding = leftPadding;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        indicatorPaint.setColor(getEvent().getIndicatorColor());
        // The bar runs from the anchor radius down to the shown height minus that radius, so it is
        // inset at both ends.
        int top = getDraggingAnchorRadius();
        int bottom = getShowHeight() - getDraggingAnchorRadius();
        canvas.drawRect(leftPadding, top, leftPadding + indicatorWidth, bottom, indicatorPaint);
    }
}
