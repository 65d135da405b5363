/*
 * Draws a row of evenly spaced dots that fill in one by one as a looping progress animation.
 * start() resets the step and posts animationTask on a Handler; the task advances activeIndex,
 * triggers a redraw and reposts itself every 500 ms until stop() removes it. onDraw paints the
 * dots up to activeIndex in white and the rest in blue, and paints all of them blue on the frame
 * where activeIndex equals the dot count.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.View;

import taurus.AppResources;

public class DotsProgressBar extends View {

    private Paint activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private Paint inactivePaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Tied to the looper of the thread that constructs the view; animationTask runs on that
     * thread.
     */
    private Handler handler = new Handler();
    /**
     * -1 before the first frame, then 0 to dotsCount; the value dotsCount marks the frame with no
     * dot filled.
     */
    private int activeIndex = 0;
    private int dotsCount = 3;
    private float radius;
    private int step = 1;
    private int dotSpacing = 15;
    private int measuredHeight;
    private int measuredWidth;

    public DotsProgressBar(Context context) {
        super(context);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        initPaints(context);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initPaints(context);
    }

    private void initPaints(Context context) {
        radius = context.getResources().getDimension(AppResources.dimen.circle_indicator_radius);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(0xFFFFFFFF);
        inactivePaint.setStyle(Paint.Style.FILL);
        inactivePaint.setColor(0xFF38ADFF);
    }

    /**
     * Read on every draw and every animation step, so a change shows on the next frame.
     */
    public void setDotsCount(int count) {
        dotsCount = count;
    }

    public void start() {
        // Set to -1 so that the first run of the task lands on 0 with only the first dot filled.
        activeIndex = -1;
        // Removing the task first keeps a repeated start() from running two loops at once.
        handler.removeCallbacks(animationTask);
        handler.post(animationTask);
    }

    public void stop() {
        handler.removeCallbacks(animationTask);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        measuredWidth = MeasureSpec.getSize(widthMeasureSpec);
        // Height ignores the height spec, and the cast applies to radius before doubling: a radius
        // of 5.6 px with 4 px padding at top and bottom gives 5 * 2 + 8 = 18.
        measuredHeight = (int) radius * 2 + getPaddingBottom() + getPaddingTop();
        setMeasuredDimension(measuredWidth, measuredHeight);
    }

    private Runnable animationTask = new Runnable() {
        @Override
        public void run() {
            // With 3 dots the sequence is 0, 1, 2, 3, then back to 0: three frames that fill the
            // dots in turn and one frame with none filled.
            activeIndex += step;
            if (activeIndex < 0) {
                activeIndex = 0;
            } else if (activeIndex > dotsCount) {
                activeIndex = 0;
            }
            invalidate();
            handler.postDelayed(animationTask, 500);
        }
    };

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Example: width 200, 3 dots, radius 5 and spacing 15 give (200-30-30)/2 = 70. Centres are
        // drawn at x = 75, 100 and 125.
        float horizontalOffset = (measuredWidth - dotsCount * radius * 2
            - (dotsCount - 1) * dotSpacing) / 2;
        // Integer division: a height of 15 puts the dot centers at y = 7.
        float centerY = measuredHeight / 2;
        float center = horizontalOffset + radius;

        for (int i = 0; i < dotsCount; i++) {
            // On the frame where activeIndex equals dotsCount, every dot is drawn inactive.
            if (activeIndex == dotsCount) {
                canvas.drawCircle(center, centerY, radius, inactivePaint);
            } else if (i <= activeIndex) {
                canvas.drawCircle(center, centerY, radius, activePaint);
            } else {
                canvas.drawCircle(center, centerY, radius, inactivePaint);
            }
            center += radius * 2 + dotSpacing;
        }
    }
}
