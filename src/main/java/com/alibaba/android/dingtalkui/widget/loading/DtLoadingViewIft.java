/*
 * Draws a spinner as a 270° arc. Its start angle comes from the clock, and while the view is
 * visible it asks for a new frame after each draw. The colour defaults to white and is changed by
 * setColor. The size is a square side in pixels, 16 dp by default; it drives measuring, and the
 * drawing itself uses the smaller of the actual width and height.
 */
package com.alibaba.android.dingtalkui.widget.loading;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading spinner of the design system: an arc that turns while the view is shown. The colour
 * and the size (the side of its square, in pixels) are set by the button that holds it.
 */
public class DtLoadingViewIft extends View {

    /**
     * One full turn every 1000 ms.
     */
    private static final long TURN_MILLIS = 1000L;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF arcBounds = new RectF();
    private int size;

    public DtLoadingViewIft(Context context) {
        this(context, null);
    }

    public DtLoadingViewIft(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DtLoadingViewIft(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeCap(Paint.Cap.ROUND);
        paint.setColor(0xFFFFFFFF);
        // The default side is 16 dp, which is 48 px at density 3.
        size = Math.round(16 * getResources().getDisplayMetrics().density);
    }

    public void setColor(int color) {
        paint.setColor(color);
        invalidate();
    }

    public int getColor() {
        return paint.getColor();
    }

    public void setSize(int size) {
        // Relayout is requested only when the value really changes.
        if (this.size != size) {
            this.size = size;
            requestLayout();
        }
    }

    public int getSize() {
        return size;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize lets an exact spec win and caps the size at an at-most limit; otherwise the
        // size is used as is.
        setMeasuredDimension(resolveSize(size, widthMeasureSpec), resolveSize(size, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int side = Math.min(getWidth(), getHeight());
        // The stroke is a tenth of the side, at least 1 px; a 48 px side gives 4.8.
        float stroke = Math.max(1f, side / 10f);
        paint.setStrokeWidth(stroke);
        // The bounds are centred and inset by half the stroke so the line stays inside the view.
        float left = (getWidth() - side) / 2f + stroke / 2f;
        float top = (getHeight() - side) / 2f + stroke / 2f;
        arcBounds.set(left, top, left + side - stroke, top + side - stroke);
        // The start angle follows the clock; 250 ms into a turn gives 90°.
        float start = (System.currentTimeMillis() % TURN_MILLIS) * 360f / TURN_MILLIS;
        // The 270° sweep leaves a quarter-circle gap that shows the turning.
        canvas.drawArc(arcBounds, start, 270f, false, paint);
        // Only this view's own visibility is checked here.
        if (getVisibility() == VISIBLE) {
            // Turns on while shown.
            postInvalidateOnAnimation();
        }
    }
}
