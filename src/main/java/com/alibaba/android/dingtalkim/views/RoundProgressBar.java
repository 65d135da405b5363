/*
 * A ring-shaped progress indicator, with ring colour, progress colour and stroke width read from
 * styled attributes in the constructor. onDraw draws the full ring and then a clockwise arc from
 * the top whose sweep is progress/max of a full turn. setProgress clamps the value and sets the
 * max together, and schedules a redraw from any thread.
 */
package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import com.alibaba.doraemon.Doraemon;

import taurus.ResourceIds;

/**
 * 圆环形进度条
 */
public class RoundProgressBar extends View {

    private int roundColor;
    private int progressColor;
    private float roundWidth;
    private int max = 100;
    private int progress = 0;
    private RectF progressRect = new RectF();
    private final Paint paint = new Paint();

    public RoundProgressBar(Context context) {
        this(context, (AttributeSet) null);
    }

    public RoundProgressBar(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoundProgressBar(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        final TypedArray array = context.obtainStyledAttributes(attrs, ResourceIds.StyleableIds.BaseSectorRoundProgressBar);
        roundColor = array.getColor(ResourceIds.StyleableIds.BaseSectorRoundProgressBar_roundColor, Color.RED);
        progressColor = array.getColor(ResourceIds.StyleableIds.BaseSectorRoundProgressBar_progressColor, Color.GREEN);
        // When the attribute is absent the stroke width defaults to 5 pixels.
        roundWidth = array.getDimension(ResourceIds.StyleableIds.BaseSectorRoundProgressBar_roundWidth, 5);
        array.recycle();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Only the width is used, so the ring assumes a square view.
        int centre = getWidth() / 2;
        // The radius is pulled in by half the stroke so that the stroke stays inside the view; for
        // example, width 100 and stroke 10 give centre 50 and radius 45.
        int radius = (int) (centre - roundWidth / 2); // 圆环的半径
        paint.setColor(roundColor); // 设置圆环的颜色
        paint.setStyle(Paint.Style.STROKE); // 设置空心
        paint.setStrokeWidth(roundWidth); // 设置圆环的宽度
        paint.setAntiAlias(true);  // 消除锯齿
        canvas.drawCircle(centre, centre, radius, paint);  // 画出圆环

        /**
         * 画圆弧 ，画圆环的进度
         */

        // 设置进度是实心还是空心
        paint.setStyle(Paint.Style.STROKE);
        // 设置进度的宽度
        paint.setStrokeWidth(roundWidth);
        // 设置进度的颜色
        paint.setColor(progressColor);
        progressRect.set(centre - radius, centre - radius, centre + radius, centre + radius);

        if (progress != 0) {
            // Starts at -90 degrees (the top). The long arithmetic keeps progress*360 within
            // range; for example, progress 25 with max 100 sweeps 90 degrees.
            canvas.drawArc(progressRect, -90, progress * 360L / max, false, paint);  // 根据进度画圆弧
        }

    }

    public synchronized void setMax(int max) {
        // A max that is not positive falls back to 100.
        if (max <= 0) {
            max = 100;
        }

        this.max = max;
    }

    public synchronized int getProgress() {
        return progress;
    }

    public synchronized void setProgress(int max, final int progress) {
        int temp = progress;
        // A negative progress throws outside release mode and is clamped to 0 in release.
        if (progress < 0) {
            if (Doraemon.MODE_RELEASE != Doraemon.getRunningMode()) {
                throw new IllegalArgumentException("progress not less than 0");
            } else {
                temp = 0;
            }
        }
        if (temp > max) {
            temp = max;
        }

        // The max is stored as passed, without the non-positive fallback that setMax applies.
        this.max = max;

        if (temp <= max) {
            this.progress = temp;
            // postInvalidate lets callers on a background thread trigger a redraw.
            postInvalidate();
        }
    }

}
