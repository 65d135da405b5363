/*
 * Draws a row or column of equal dots in which the first currentDot + 1 use the active paint and
 * the rest the background paint. start() posts a ProgressTicker on the shared main-thread handler.
 * The ticker advances currentDot by `step` every 500 ms and wraps it, so the dots fill one by one
 * and then clear. stop() removes the ticker and hides the view. setShowDotsCount sets a fixed fill
 * level instead. Styled attributes choose the axis (`vertical`) and the direction, which
 * orientation values 1 and 3 reverse.
 */
package com.alibaba.taurus.avmeeting.impl.ui.widget;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.lang.ref.WeakReference;

import taurus.AppResources4;
import taurus.MainThreadHandler;

public class DotsProgressBar extends View {
    private float dotRadius;
    private Paint activePaint = null;
    private Paint bgPaint = null;
    private int dotColor;

    /**
     * Holds the bar through a WeakReference, so the handler queue keeps no strong reference to the
     * view; once the bar is collected the ticker stops reposting.
     */
    static class ProgressTicker implements Runnable {

        private WeakReference<DotsProgressBar> barRef;

        public ProgressTicker(DotsProgressBar bar) {
            barRef = new WeakReference<DotsProgressBar>(bar);
        }

        public void run() {
            if (barRef == null) {
                return;
            }
            DotsProgressBar bar = barRef.get();
            if (bar != null) {
                bar.currentDot += bar.step;
                // Wrap trace for 3 dots starting from -1: 0, 1, 2 fill one to three dots, 3 equals
                // dotsCount and draws all dots as background, and 4 goes back to 0. The negative
                // check only matters for a negative step.
                if (bar.currentDot < 0) {
                    bar.currentDot = 0;
                } else if (bar.currentDot > bar.dotsCount) {
                    bar.currentDot = 0;
                }
                bar.invalidate();
                // Reposts whether or not the bar is running; only stop() removing the callback
                // ends the loop.
                MainThreadHandler.getHandler().postDelayed(this, 500);
            }
        }
    }

    private ProgressTicker ticker;
    private int currentDot = 0;
    private float dotMargin = 15;
    private int dotsCount = 3;
    private int step = 1;
    private boolean vertical = false;
    private int orientation = 0;
    private int dotBgColor;
    private int width;
    private int height;
    private boolean running;

    public DotsProgressBar(Context context) {
        this(context, null);
    }

    public DotsProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DotsProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        readAttributes(context, attrs);
    }

    private void readAttributes(Context context, AttributeSet attrs) {
        // Resource defaults come first so that attributes missing from XML keep them.
        dotRadius = context.getResources().getDimension(AppResources4.DimenRes.conf_circle_dot_indicator_radius);
        dotColor = context.getResources().getColor(AppResources4.ColorRes.C2);
        dotBgColor = Color.WHITE;

        TypedArray array = getContext().obtainStyledAttributes(attrs, AppResources4.styleable.DotsProgressBar);
        dotRadius = array.getDimension(AppResources4.styleable.DotsProgressBar_dotRadius,
                dotRadius);
        dotColor = array.getColor(AppResources4.styleable.DotsProgressBar_dotColor, dotColor);
        dotBgColor = array.getColor(AppResources4.styleable.DotsProgressBar_dotBgColor, dotBgColor);
        dotMargin = array.getDimension(AppResources4.styleable.DotsProgressBar_dotMargin,
                dotMargin);
        vertical = array.getBoolean(AppResources4.styleable.DotsProgressBar_dotVertical, vertical);
        // Stored as a raw int; onDraw reacts only to 1 (horizontal, right to left) and 3
        // (vertical, bottom to top).
        orientation = array.getInt(AppResources4.styleable.DotsProgressBar_dotOrientation, 0);

        activePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        activePaint.setStyle(Paint.Style.FILL);
        activePaint.setColor(dotColor);

        bgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        bgPaint.setStyle(Paint.Style.FILL);
        bgPaint.setColor(dotBgColor);

        array.recycle();
    }

    /**
     * Nothing here remeasures or invalidates, so the new count shows at the next draw.
     */
    public void setDotsCount(int count) {
        this.dotsCount = count;
    }

    public void start() {
        if (running) {
            return;
        }
        running = true;
        setVisibility(VISIBLE);
        if (ticker == null) {
            ticker = new ProgressTicker(this);
        }
        // Starting at -1 makes the first tick show exactly one filled dot.
        currentDot = -1;
        // Removing before posting keeps a single ticker chain even if one was still queued.
        MainThreadHandler.getHandler().removeCallbacks(ticker);
        MainThreadHandler.getHandler().post(ticker);
    }

    public void stop() {
        if (!running) {
            return;
        }
        running = false;
        setVisibility(GONE);
        if (ticker != null) {
            MainThreadHandler.getHandler().removeCallbacks(ticker);
        }
    }

    /**
     * A count above dotsCount is ignored. A count equal to dotsCount makes currentDot dotsCount -
     * 1 and fills every dot, and 0 fills none. The ticker, if running, keeps changing the value.
     */
    public void setShowDotsCount(int count) {
        if (count > dotsCount) {
            return;
        }
        currentDot = count - 1;
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        // The main axis takes the size offered by the parent, and the cross axis is one dot
        // diameter plus padding. For example, radius 5 with 2 px padding on each side gives 14 px.
        if (vertical) {
            height = MeasureSpec.getSize(heightMeasureSpec);
            width = (int) dotRadius * 2 + getPaddingLeft() + getPaddingRight();
        } else {
            width = MeasureSpec.getSize(widthMeasureSpec);
            height = (int) dotRadius * 2 + getPaddingBottom() + getPaddingTop();
        }
        setMeasuredDimension(width, height);

    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float startX = 0f;
        float startY = 0f;

        if (vertical) {
            // The free space left after all dots and gaps is halved, and the first centre lies one
            // radius further in. For example, length 100, three dots of radius 5 and margin 15 give
            // (100 - 30 - 30) / 2 + 5 = 25.
            startY = (height - (dotsCount * dotRadius * 2) - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            startX = width / 2;

            // Mirrors the first centre to the far end; the loop below then steps backwards, so
            // filling starts at the bottom.
            if (orientation == 3) {
                startY = height - startY;
            }

        } else {
            startX = (width - (dotsCount * dotRadius * 2) - (dotsCount - 1) * dotMargin) / 2 + dotRadius;
            startY = height / 2;

            // Same mirroring on the horizontal axis, so filling starts at the right.
            if (orientation == 1) {
                startX = width - startX;
            }

        }

        for (int i = 0; i < dotsCount; i++) {
            // currentDot equal to dotsCount is the blank step of the ticker cycle, so every dot
            // draws as background.
            if (currentDot == dotsCount) {
                canvas.drawCircle(startX, startY, dotRadius, bgPaint);
            } else if (i <= currentDot) {
                canvas.drawCircle(startX, startY, dotRadius, activePaint);
            } else {
                canvas.drawCircle(startX, startY, dotRadius, bgPaint);
            }

            if (vertical) {
                if (orientation == 3) {
                    startY -= (dotRadius * 2 + dotMargin);
                } else {
                    startY += (dotRadius * 2 + dotMargin);
                }

            } else {
                if (orientation == 1) {
                    startX -= (dotRadius * 2 + dotMargin);
                } else {
                    startX += (dotRadius * 2 + dotMargin);
                }
            }
        }

    }

}
