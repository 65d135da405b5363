/*
 * Draws a horizontal font-size scale with a draggable thumb and turns touches into a scale index.
 * initResources loads the labels, the thumb drawable and the paints, and onMeasure sizes the view
 * from the thumb plus one line of label text. onDraw paints the ruler, the ticks and the labels,
 * then puts the thumb at the index times the tick spacing. onTouchEvent tracks a drag that starts
 * on the thumb, and updateScaleFromTouch maps the touch x to an index, clamps it to the
 * FontSettings SIZE_0..SIZE_5 values and notifies the listener when it changes; setFontScale sets
 * the index from outside.
 */
package com.alibaba.taurus.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.alibaba.taurus.user.interfaze.bean.FontSettings;

import taurus.DensityUtil;
import taurus.ResourceIds9;

/**
 * 字体大小设置的view
 *
 */
public class FontSettingView extends View {

    /**
     * 字体刻度的文本内容
     */
    private String[] labels;

    /**
     * 画文字的画笔
     */
    private Paint labelPaint;
    /**
     * 画线的画笔
     */
    private Paint linePaint;

    /**
     * 滑块的drawable
     */
    private Drawable thumbDrawable;

    /**
     * 当前的刻度
     */
    private int scaleIndex = -1;

    /**
     * Cached once in initResources. onMeasure uses it for the label height, and drawLabels uses it
     * to place the label baseline.
     */
    private Paint.FontMetrics fontMetrics;

    /**
     * True only between an ACTION_DOWN that hit the thumb and the next UP or CANCEL. While true,
     * drawThumb adds dragOffset to the thumb position.
     */
    private boolean dragging;

    /**
     * dragOffset is the signed x distance from the touch-down point. dragToRight records its sign,
     * and calculateScaleIndex uses it to pick the snapping threshold.
     */
    private float touchDownX;
    private float dragOffset;
    private boolean dragToRight;

    /**
     * Null until setOnFontScaleChangeListener is called. updateScaleFromTouch skips the callback
     * while it is null.
     */
    private OnFontScaleChangeListener listener;

    public FontSettingView(Context context) {
        this(context, null);
    }

    public FontSettingView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FontSettingView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initResources();
    }

    private void initResources() {
        // The label count sets the number of ticks, and getIndicatorOffset divides by
        // labels.length - 1, so the array needs at least two entries.
        labels = getResources().getStringArray(ResourceIds9.array.font_scale_labels);
        thumbDrawable = getResources().getDrawable(ResourceIds9.drawable.icon_font_setting_thumb);
        labelPaint = new Paint();
        labelPaint.setColor(getResources().getColor(ResourceIds9.color.font_scale_label_text_color));
        labelPaint.setTextSize(getResources().getDimensionPixelSize(ResourceIds9.dimen.font_scale_label_text_size));
        labelPaint.setAntiAlias(true);
        // Read after setTextSize, so the ascent and descent match the size the labels are drawn
        // at.
        fontMetrics = labelPaint.getFontMetrics();

        linePaint = new Paint();
        linePaint.setColor(getResources().getColor(ResourceIds9.color.font_scale_line_color));
        // A 1dp stroke, used for both the long ruler line and each tick.
        linePaint.setStrokeWidth(DensityUtil.dpToPx(getContext(), 1));
        linePaint.setAntiAlias(true);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width;
        int height;

        int thumbHeight = thumbDrawable.getIntrinsicHeight();
        int thumbWidth = thumbDrawable.getIntrinsicWidth();

        // label高度
        int labelsHeight = DensityUtil.dpToPx(getContext(), 8)
                + (int)(fontMetrics.descent - fontMetrics.ascent) + getPaddingTop() + getPaddingBottom();

        // 宽度即thumb的宽度+左右的padding
        width = thumbWidth + getPaddingStart() + getPaddingEnd();
        // 高度 thumb的高度 + label的高度
        height = thumbHeight + labelsHeight;

        // Preferred width is only the thumb plus the horizontal padding, and preferred height is
        // the thumb plus an 8dp gap, one text line and the vertical padding. resolveSizeAndState
        // lets an exact or at-most parent spec override these values.
        setMeasuredDimension(resolveSizeAndState(width, widthMeasureSpec, 0),
                resolveSizeAndState(height, heightMeasureSpec, 0));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        // 绘制上面的刻度和线
        drawLabels(canvas);

        // Drawn after the labels so the thumb covers the ruler line and ticks.
        drawThumb(canvas);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so multi-touch action codes still match the plain
        // cases.
        switch (event.getAction() & MotionEvent.ACTION_MASK) {
            case MotionEvent.ACTION_DOWN:
                // A drag starts only when the press lands on the thumb; other presses just keep
                // the gesture flowing to this view.
                if (isTouchOnThumb(event)) {
                    dragging = true;
                    touchDownX = event.getX();
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (dragging) {
                    dragOffset = event.getX() - touchDownX;
                    dragToRight = dragOffset > 0;
                    // Redraws first so the thumb follows the finger, then the snapped index is
                    // recalculated from the same x.
                    invalidate();
                    updateScaleFromTouch(event);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                dragging = false;
                // Runs even when no drag started, so releasing a tap inside the vertical band
                // selects a tick. It uses the dragToRight value left from the last move.
                updateScaleFromTouch(event);
                invalidate();
                break;
        }

        // Always returns true, so the view receives every later MOVE, UP and CANCEL of the
        // gesture.
        return true;
    }

    private void drawThumb(Canvas canvas) {
        canvas.save();
        // 计算滑块X坐标
        int thumbStartX;
        // While dragging, the thumb sits at its tick position plus the raw finger offset;
        // otherwise it snaps to the tick.
        if (dragging) {
            thumbStartX = (int)(getCurrentIndex() * getIndicatorOffset() + dragOffset);
        } else {
            thumbStartX = getCurrentIndex() * getIndicatorOffset();
        }
        // Clamps the thumb's left edge into [paddingStart, width - paddingEnd - thumbWidth], so
        // the thumb cannot be dragged past either end.
        if (thumbStartX < getPaddingStart()) {
            thumbStartX = getPaddingStart();
        }
        if (thumbStartX > getWidth() - getPaddingEnd() - thumbDrawable.getIntrinsicWidth()) {
            thumbStartX = getWidth() - getPaddingEnd() - thumbDrawable.getIntrinsicWidth();
        }
        canvas.translate(thumbStartX, 0);

        thumbDrawable.setBounds(0, 0, thumbDrawable.getIntrinsicWidth(), thumbDrawable.getIntrinsicHeight());
        thumbDrawable.draw(canvas);
        canvas.restore();
    }

    /**
     * 绘制label，包括文本和刻度
     * @param canvas 画布
     */
    private void drawLabels(Canvas canvas) {
        // Tick length is 9dp, centred on the ruler line by the half-height offsets below.
        int tickHeight = DensityUtil.dpToPx(getContext(), 9);

        // The ruler runs from the centre of the leftmost thumb position to the centre of the
        // rightmost, at the thumb's vertical middle.
        int lineStartX = getHalfThumbWidth() + getPaddingStart();
        int lineEndX = getWidth() - getPaddingEnd() - getHalfThumbWidth();
        int lineY = getHalfThumbHeight() + getPaddingTop();
        // 绘制全文最长的刻度尺
        canvas.drawLine(lineStartX, lineY, lineEndX, lineY, linePaint);

        // 绘制除去最长的刻度尺外的刻度
        int tickStartX = getHalfThumbWidth() + getPaddingStart();
        int tickStartY = getHalfThumbHeight() + getPaddingTop() - (tickHeight >> 1);
        int tickEndX = getHalfThumbWidth() + getPaddingStart();
        int tickEndY = getHalfThumbHeight() + getPaddingTop() + (tickHeight >> 1);

        int count = labels.length;
        int translate = getIndicatorOffset();
        for (int i = 0; i < count; i++) {
            canvas.save();
            // Each tick and its label are shifted by i times the spacing; save and restore keep
            // the shifts from piling up.
            canvas.translate(translate * i, 0);
            canvas.drawLine(tickStartX, tickStartY, tickEndX, tickEndY, linePaint);
            // The label is centred on the tick by subtracting half its measured width. Its
            // baseline sits the font descent above the bottom padding, so descenders stay inside
            // the view.
            canvas.drawText(labels[i],
                    tickStartX - labelPaint.measureText(labels[i]) / 2,
                    getHeight() - getPaddingBottom() - fontMetrics.descent,
                    labelPaint);
            canvas.restore();
        }
    }

    /**
     * Spacing between ticks in pixels. For example, a width of 600, padding of 20 on each side, a
     * thumb 60 wide and 6 labels give (600 - 40 - 60) / 5 = 100.
     */
    private int getIndicatorOffset() {
        int count = labels.length;
        return (getWidth() - getPaddingStart() - getPaddingEnd() - thumbDrawable.getIntrinsicWidth()) / (count - 1);
    }

    /**
     * The hit box is the thumb's current tick rectangle, index times spacing across the thumb
     * width, from y = 0 to the thumb height. dragOffset is not included.
     */
    private boolean isTouchOnThumb(MotionEvent event) {
        float downX = event.getX();
        float downY = event.getY();
        int indicatorOffset = getIndicatorOffset();
        float thumbStartX = getCurrentIndex() * indicatorOffset;
        float thumbEndX = thumbStartX + thumbDrawable.getIntrinsicWidth();
        float thumbEndY = thumbDrawable.getIntrinsicHeight();
        return downX >= thumbStartX && downX <= thumbEndX && downY >= 0 && downY <= thumbEndY;
    }

    /**
     * Treats the unset value -1 as the first tick.
     */
    private int getCurrentIndex() {
        if (scaleIndex != -1) {
            return scaleIndex;
        }
        return 0;
    }

    /**
     * Stores the FontSettings value as the index without clamping and does not call the listener,
     * so the value should fall within the label range.
     */
    public void setFontScale(FontSettings fontSettings) {
        scaleIndex = fontSettings.getValue();
        invalidate();
    }

    private void updateScaleFromTouch(MotionEvent event) {
        int oldScaleIndex = scaleIndex;
        int newScaleIndex = calculateScaleIndex(event.getX(), event.getY());
        // -1 (touch outside the vertical band) is left alone; any other index is clamped between
        // SIZE_0 and SIZE_5.
        if (newScaleIndex != -1 && newScaleIndex < FontSettings.SIZE_0.getValue()) {
            newScaleIndex = FontSettings.SIZE_0.getValue();
        }
        if (newScaleIndex > FontSettings.SIZE_5.getValue()) {
            newScaleIndex = FontSettings.SIZE_5.getValue();
        }
        // A -1 result leaves scaleIndex unchanged. The listener fires only when the clamped index
        // differs from the old one, but scaleIndex is stored either way.
        if (newScaleIndex >= 0) {
            if (newScaleIndex != oldScaleIndex) {
                if (listener != null) {
                    listener.onFontScaleChanged(FontSettings.valueOf(newScaleIndex));
                }
            }
            scaleIndex = newScaleIndex;
        }
    }

    private int calculateScaleIndex(float x, float y) {
        // Touches above the top padding or below the bottom padding return -1, which the caller
        // ignores.
        if (y < getPaddingTop() || y > getHeight() - getPaddingBottom()) {
            return -1;
        }

        // An x outside the view keeps the current index, which may still be -1 if nothing was set.
        if (x < 0 || x > getWidth()) {
            return scaleIndex;
        }

        // Shifts x by half the thumb so tick i maps to i times the spacing. For example, with a
        // spacing of 100, a half-thumb of 30 and x = 370: the shifted x is 340, giving index 3 and
        // a remainder of 40.
        float remappedX = x - getHalfThumbWidth();

        int indicatorOffset = getIndicatorOffset();
        int indicatorIndex = (int)remappedX / indicatorOffset;
        int offsetX = (int)remappedX % indicatorOffset;
        // Snapping is biased toward the drag direction. Moving right advances once the remainder
        // passes a third of the spacing (40 > 33 gives 4). Otherwise it must pass two thirds,
        // where 100 / 3 * 2 = 66 in integer maths, so 40 stays at 3.
        if (dragToRight) {
            if (offsetX > indicatorOffset / 3) {
                return indicatorIndex + 1;
            }
        } else {
            if (offsetX > indicatorOffset / 3 * 2) {
                return indicatorIndex + 1;
            }
        }

        return  indicatorIndex;
    }

    private int getHalfThumbWidth() {
        return thumbDrawable.getIntrinsicWidth() >> 1;
    }

    private int getHalfThumbHeight() {
        return thumbDrawable.getIntrinsicHeight() >> 1;
    }

    public void setOnFontScaleChangeListener(OnFontScaleChangeListener listener) {
        this.listener = listener;
    }

    public interface OnFontScaleChangeListener {

        void onFontScaleChanged(FontSettings fontSettings);
    }
}
