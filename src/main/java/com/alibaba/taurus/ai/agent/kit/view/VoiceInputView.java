/*
 * Draws one filled, anti-aliased rounded rectangle with 14 dp corners over the whole view, as the
 * body of the voice input control. onResume and onPause set the state string and the paint color
 * (white, or the same value as COLOR_PAUSE) and then redraw. onStop only records the state and
 * color and hides the view; it leaves the paint unchanged.
 */
package com.alibaba.taurus.ai.agent.kit.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;

import taurus.DensityUtil;

public class VoiceInputView extends View {

    public static final String COLOR_PAUSE = "#FFFF6726";
    private Paint paint;
    private RectF bounds;
    private float cornerRadius;
    private float viewWidth, viewHeight;
    private String state = "recording"; // 初始状态为录制
    private String colorString = "#FFFFFFFF";


    public VoiceInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public VoiceInputView(Context context) {
        this(context, null);
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        viewWidth = w;
        viewHeight = h;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        // Recording and pause draw the same shape; only the paint color set by refreshPaint
        // differs. In the stop state the bounds keep the size from the last draw rather than being
        // reset.
        if ("recording".equals(state)) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else if ("pause".equals(state)) {
            bounds.set(0, 0, getWidth(), getHeight());
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        } else if ("stop".equals(state)) {
            canvas.drawRoundRect(bounds, cornerRadius, cornerRadius, paint);
        }
    }

    /**
     * Called from the constructor, so bounds and paint exist before the first onDraw.
     */
    public void init() {
        this.state = "recording";
        this.colorString = "#FFFFFFFF"; // 初始颜色为白色
        cornerRadius = DensityUtil.dp2px(getContext(), 14);
        bounds = new RectF();
        paint = new Paint();
        paint.setColor(Color.parseColor(colorString));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
    }

    public void onResume() {
        this.state = "recording";
        this.colorString = "#FFFFFFFF";
        refreshPaint();
    }

    public void onPause() {
        this.state = "pause";
        this.colorString = "#FFFF6726";
        refreshPaint();
    }

    /**
     * Does not call refreshPaint, so the paint keeps its previous color.
     */
    public void onStop() {
        this.state = "stop";
        this.colorString = "#FFFFFFFF";
        setVisibility(View.GONE);
    }

    private void refreshPaint() {
        paint.setColor(Color.parseColor(colorString));
        paint.setStyle(Paint.Style.FILL);
        paint.setAntiAlias(true);
        invalidate();
    }
}
