/*
 * Draws two rectangles inside the padding on each onDraw: the full light gray track, then the
 * progress fill over its left part, redrawn whenever setProgress changes the value.
 */
package com.alibaba.taurus.im.ding.components.crateding.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * The track of a voice ding: a bar whose filled part shows how much has played, as a percentage
 * (0 to 100) set with setProgress.
 */
public class DingAudioTrackView extends View {

    private final Paint trackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint progressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private int progress;

    public DingAudioTrackView(Context context) {
        this(context, null);
    }

    public DingAudioTrackView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DingAudioTrackView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        trackPaint.setColor(Color.LTGRAY);
        progressPaint.setColor(Color.rgb(0x00, 0x89, 0xFF));
    }

    /** Values outside 0..100 are clamped. */
    public void setProgress(int progress) {
        // Clamping keeps the fill inside the track, e.g. 150 becomes 100 and -5 becomes 0;
        // invalidate then schedules a redraw.
        this.progress = Math.max(0, Math.min(100, progress));
        invalidate();
    }

    public int getProgress() {
        return progress;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int top = getPaddingTop();
        int bottom = getHeight() - getPaddingBottom();
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + width, bottom, trackPaint);
        // Drawn after the track so it covers it; dividing by 100f keeps fractions, e.g. width 250
        // at progress 33 gives 8250 / 100f = 82.5 pixels of fill.
        canvas.drawRect(getPaddingLeft(), top, getPaddingLeft() + width * progress / 100f, bottom, progressPaint);
    }
}
