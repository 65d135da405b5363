/*
 * Circular progress view that strokes a ring, then fills a pie sector starting at the top and
 * running clockwise, sweeping progress/max of a full turn. Colors and ring width come from the
 * BaseSectorRoundProgressBar styleable. setProgress updates both max and progress and posts a
 * redraw, while setMax only stores the value for the next draw.
 */
package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.doraemon.Doraemon;

import taurus.AppResources;

/**
 * 扇形进度条
 */
public class SectorRoundProgressBar extends View {
    /**
     * 画圆所在的距形区域
     */
    private RectF arcBounds = new RectF();

    private int ringColor;
    private int progressColor;
    private float ringWidth;

    private int max = 100;
    private int progress = 0;

    private Paint paint = new Paint();

    public SectorRoundProgressBar(Context context) {
        this(context, null);
    }

    public SectorRoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SectorRoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        TypedArray typedArray = context.obtainStyledAttributes(attrs, AppResources.styleable.BaseSectorRoundProgressBar);
        ringColor = typedArray.getColor(AppResources.styleable.BaseSectorRoundProgressBar_roundColor, 0xffff0000);
        progressColor = typedArray.getColor(AppResources.styleable.BaseSectorRoundProgressBar_progressColor, 0xff00ff00);
        // The default of 5 is in pixels, not dp.
        ringWidth = typedArray.getDimension(AppResources.styleable.BaseSectorRoundProgressBar_roundWidth, 5);
        typedArray.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used for both centre coordinates, so the view is drawn as if it were
        // square.
        int centre = getWidth() / 2;
        // Insetting by half the stroke keeps the ring inside the view: width 100 and ringWidth 10
        // give centre 50 and radius 45, so the stroke spans 40 to 50 from the centre.
        int radius = (int) (centre - ringWidth / 2);
        paint.setColor(ringColor);
        paint.setStyle(Paint.Style.STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setAntiAlias(true);
        canvas.drawCircle(centre, centre, radius, paint);

        paint.setStyle(Paint.Style.FILL_AND_STROKE);
        paint.setStrokeWidth(ringWidth);
        paint.setColor(progressColor);
        arcBounds.set(centre - radius, centre - radius, centre + radius, centre + radius);
        // Nothing is filled at zero progress or zero max, which also avoids dividing by zero.
        // Start angle 270 is twelve o'clock, the long multiply keeps 360 * progress from
        // overflowing, and progress 25 of 100 sweeps 90 degrees.
        if (progress != 0 && max != 0) {
            //四个参数：画弧的矩形区域，开始弧的位置，圆弧度数范围，true是否有扇形
            canvas.drawArc(arcBounds, 270, 360L * progress / max, true, paint);
        }
    }

    /**
     * 设置进度的最大值
     */
    public synchronized void setMax(int max) {
        // A negative maximum becomes 100; no redraw is posted here.
        if (max < 0) {
            max = 100;
        }
        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    /**
     * 设置进度
     *
     * @param max      进度最大大
     * @param progress 当前进度
     */
    public synchronized void setProgress(int max, int progress) {
        // Negative progress becomes 0 in release mode and throws in any other running mode.
        if (progress < 0) {
            if (Doraemon.MODE_RELEASE == Doraemon.getRunningMode()) {
                progress = 0;
            } else {
                throw new IllegalArgumentException("progress not less than 0");
            }
        }
        // Values above max are clamped, so 150 of 100 draws a full disc.
        if (progress > max) {
            progress = max;
        }
        this.max = max;
        if (progress <= max) {
            this.progress = progress;
            // postInvalidate lets this be called from a thread other than the UI thread.
            postInvalidate();
        }
    }
}
