package com.alibaba.android.dingtalkbase.widgets.views.waveform;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * The waveform of a voice recording: one vertical line per amplitude sample (0-100), centred on
 * the view's middle. Lines before the progress are drawn in the selected colour, the rest in the
 * normal colour.
 */
public class WaveformView extends View {
    private static final float MAX_AMPLITUDE = 100f;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final List<Integer> audioData = new ArrayList<Integer>();

    private float lineWidth = 4f;
    private float lineGap = 4f;
    private float heightScale = 1f;
    private int selectedColor = 0xFF3296FA;
    private int normalColor = 0xFFFFFFFF;
    private long duration;
    private boolean alignEnd;
    /** Progress through the recording, in milliseconds. */
    private int progress;

    public WaveformView(Context context) {
        super(context);
    }

    public WaveformView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public WaveformView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** Line width and gap in pixels, and the factor line heights are scaled by. */
    public void setWave(float lineWidth, float lineGap, float heightScale) {
        this.lineWidth = lineWidth;
        this.lineGap = lineGap;
        this.heightScale = heightScale;
        invalidate();
    }

    public void setWaveColor(int selectedColor, int normalColor) {
        this.selectedColor = selectedColor;
        this.normalColor = normalColor;
        invalidate();
    }

    public void setAudioData(List<Integer> data, long duration) {
        setAudioData(data, duration, false);
    }

    /**
     * The samples of a recording of duration ms. With alignEnd, samples that do not fit are
     * dropped from the start, so the latest stay in view.
     */
    public void setAudioData(List<Integer> data, long duration, boolean alignEnd) {
        audioData.clear();
        if (data != null) {
            audioData.addAll(data);
        }
        this.duration = duration;
        this.alignEnd = alignEnd;
        invalidate();
    }

    public void setProgress(int progress) {
        this.progress = progress;
        invalidate();
    }

    public void clear() {
        audioData.clear();
        duration = 0;
        progress = 0;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (audioData.isEmpty()) {
            return;
        }
        float step = lineWidth + lineGap;
        int capacity = step > 0 ? Math.max(1, (int) (getWidth() / step)) : audioData.size();
        int first = alignEnd && audioData.size() > capacity ? audioData.size() - capacity : 0;
        int last = Math.min(audioData.size(), first + capacity);
        int selectedCount = duration > 0 ? (int) ((long) audioData.size() * progress / duration) : 0;
        float centerY = getHeight() / 2f;
        paint.setStrokeWidth(lineWidth);
        for (int i = first; i < last; i++) {
            Integer value = audioData.get(i);
            float amplitude = value == null ? 0f : Math.min(MAX_AMPLITUDE, value) / MAX_AMPLITUDE;
            float half = Math.max(lineWidth / 2f, amplitude * heightScale * getHeight() / 2f);
            half = Math.min(half, getHeight() / 2f);
            float x = (i - first) * step + lineWidth / 2f;
            paint.setColor(i < selectedCount ? selectedColor : normalColor);
            canvas.drawLine(x, centerY - half, x, centerY + half, paint);
        }
    }
}
