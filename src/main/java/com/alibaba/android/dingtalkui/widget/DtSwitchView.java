/*
 * Draws a toggle switch on a canvas as a rounded track and a round knob. Up to a progress
 * fraction, the track's left part is painted in the checked color and the rest in the unchecked
 * color, and the knob's position follows the same fraction. A tap calls toggle, which flips
 * checked, notifies the listener at once and animates progress toward 0 or 1. setChecked jumps
 * straight to the end value without notifying. Measurement uses fixed switch dimensions unless the
 * parent gives an exact size, and layout derives the knob's start and travel from the padded size.
 * While attached, the view observes the skin manager, which may replace the checked color.
 */
package com.alibaba.android.dingtalkui.widget;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.skin.DtSkinAttributes;
import com.alibaba.android.dingtalkui.widget.base.AbstractView;

import taurus.SkinManager;
import taurus.Skinnable;
import taurus.ResourceUtils;
import taurus.UiResource;

/**
 * 开关选择控件
 */
public class DtSwitchView extends AbstractView implements  Skinnable{

    /**
     * Resolved once when the class loads and shared by all instances; these are the sizes used
     * unless a measure spec is EXACTLY.
     */
    private static final int switchWidth = ResourceUtils.getDimensionPixelSize(UiResource.dimen._ui_private_control_switch_width);
    private static final int switchHeight = ResourceUtils.getDimensionPixelSize(UiResource.dimen._ui_private_control_switch_height);
    private static final int knobPadding = ResourceUtils.getDimensionPixelSize(UiResource.dimen.dp3);

    private Paint paint;
    private RectF trackRect;
    private int knobColor;
    private int checkedBgColor;
    private int uncheckBgColor;
    /**
     * This initializer runs before any constructor body, so it copies checkedBgColor's default 0;
     * renderSkin assigns the real color when the view attaches.
     */
    private int currentBgColor = checkedBgColor;
    private float knobStartX;
    private float knobTravel;

    /**
     * In milliseconds.
     */
    private final int animationDuration = 200;
    private ValueAnimator animator;
    private boolean checked = false;
    /**
     * 0 means unchecked and 1 checked; values in between occur only while the animator runs.
     */
    private float progress = 0.0f;
    private OnCheckedChangeListener listener;
    private DtSkinAttributes skinAttributes;

    public DtSwitchView(Context context) {
        super(context);
        // Without attrs the two-argument DtSkinAttributes form is used; the other constructors
        // pass true as a third argument.
        skinAttributes = new DtSkinAttributes(context, null);
        applyAttributes(null);
    }

    public DtSwitchView(Context context, AttributeSet attrs) {
        super(context, attrs);
        skinAttributes = new DtSkinAttributes(context, attrs, (Boolean) true);
        applyAttributes(attrs);
    }

    public DtSwitchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        skinAttributes = new DtSkinAttributes(context, attrs, (Boolean) true);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        // A null attrs still yields a TypedArray of defaults, so the one-argument constructor gets
        // the common line color as its unchecked color.
        TypedArray a = getContext().obtainStyledAttributes(attrs, UiResource.styleable.DtSwitchView);
        int defaultUncheckColor = ResourceUtils.getColor(UiResource.color.ui_common_line_hard_color);
        int uncheckColor = a.getColor(UiResource.styleable.DtSwitchView_uncheck_color, defaultUncheckColor);
        a.recycle();

        knobColor = ResourceUtils.getColor(UiResource.color.ui_common_white1_color);
        checkedBgColor = ResourceUtils.getColor(UiResource.color.ui_common_blue1_color);
        uncheckBgColor = uncheckColor;

        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        trackRect = new RectF();

        // A tap anywhere on the view toggles it; a later setOnClickListener call by a caller would
        // replace this toggle handler.
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                toggle();
            }
        });
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        // Registered before renderSkin so the current skin color is applied and later skin changes
        // reach this view.
        SkinManager.getInstance().registerObserver(this);
        renderSkin();
    }

    @Override
    protected void onDetachedFromWindow() {
        SkinManager.getInstance().unregisterObserver(this);
        super.onDetachedFromWindow();
    }

    public void setUncheckBgColor(int color) {
        // It colors the right part of the track and takes effect on the next draw.
        uncheckBgColor = color;
        invalidate();
    }
    /**
     * UNSPECIFIED and AT_MOST both return the default, even when AT_MOST's limit is smaller: a
     * default of 100 with AT_MOST 80 gives 100. Only EXACTLY uses the spec size.
     */
    private int resolveMeasuredSize(int defaultSize, int measureSpec) {
        int resolvedSize = defaultSize;
        int specMode = MeasureSpec.getMode(measureSpec);
        int specSize = MeasureSpec.getSize(measureSpec);

        switch (specMode) {
            case MeasureSpec.UNSPECIFIED:
            case MeasureSpec.AT_MOST:
                break;
            case MeasureSpec.EXACTLY:
                resolvedSize = specSize;
                break;
        }

        return resolvedSize;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // super.onMeasure's result is replaced at once by setMeasuredDimension.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        setMeasuredDimension(
                resolveMeasuredSize(switchWidth, widthMeasureSpec),
                resolveMeasuredSize(switchHeight, heightMeasureSpec));
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);

        // Example: height 30 with padding 2 top and bottom gives knobSize 26 and knobStartX 13;
        // with width 50 and no side padding, knobTravel is 50 - 13 = 37.
        int knobSize = getHeight() - getPaddingTop() - getPaddingBottom();
        knobStartX = knobSize / 2f;
        knobTravel = getWidth() - getPaddingLeft() - getPaddingRight() - knobStartX;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float left = getPaddingLeft();
        float top = getPaddingTop();
        float right = getPaddingRight();
        float bottom = getPaddingBottom();

        float viewWidth = getWidth();
        float viewHeight = getHeight();

        // Shifts the origin by the left and top padding so the track is drawn from (0,0).
        canvas.translate(left, top);

        float trackWidth = viewWidth - left - right;
        float trackHeight = viewHeight - top - bottom;
        // Half the track height makes both ends fully round.
        float cornerRadius = trackHeight / 2f;

        // 画背景
        paint.setStyle(Paint.Style.FILL);
        // The same rounded rect is drawn twice under different clips. With progress 0.4 on a
        // 40-wide track, 0..16 gets currentBgColor and 16..40 gets uncheckBgColor.
        float progressWidth = progress * trackWidth;
        trackRect.set(0, 0, trackWidth, trackHeight);
        paint.setColor(currentBgColor);
        // save/restore scopes each clip so the second pass is not limited by the first.
        canvas.save();
        canvas.clipRect(0, 0, progressWidth, trackHeight);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        canvas.restore();
        paint.setColor(uncheckBgColor);
        canvas.save();
        canvas.clipRect(progressWidth, 0, trackWidth, trackHeight);
        canvas.drawRoundRect(trackRect, cornerRadius, cornerRadius, paint);
        canvas.restore();

        // 画滑块 , 滑块大小 等于view高度 - 上下两个padding
        paint.setColor(knobColor);
        // Leaves knobPadding on each side inside the track; a track height of 26 with knobPadding
        // 3 gives radius 10.
        float knobRadius = (trackHeight - knobPadding * 2) / 2f;
        // Moves from knobStartX at progress 0 to knobTravel at progress 1; with 13 and 37,
        // progress 0.5 gives 13 + 0.5 × 24 = 25.
        float knobX = knobStartX + progress * (knobTravel - knobStartX);
        // The y coordinate is half the track height, which centers the knob vertically.
        canvas.drawCircle(knobX, cornerRadius, knobRadius, paint);
    }

    /**
     * The state and listener change at once, before the animation ends. Like setChecked, this
     * also calls setSelected.
     */
    private void toggle() {
        checked = !checked;
        setSelected(checked);
        // Animates from the current progress, so a tap during an animation reverses from wherever
        // the knob is.
        animateToChecked(checked);

        if (listener != null) {
            listener.onCheckedChanged(this, checked);
        }
    }

    private void animateToChecked(boolean checked) {
        // Cancelling stops further updates from the old animator, so only one animator writes
        // progress at a time.
        if (animator != null) {
            animator.cancel();
        }

        PropertyValuesHolder valuesHolder;
        if (checked) {
            // The property name only serves as a key for getAnimatedValue below; a plain
            // ValueAnimator sets no property on any object.
            valuesHolder = PropertyValuesHolder.ofFloat("boundX", progress, 1.0f);
        } else {
            valuesHolder = PropertyValuesHolder.ofFloat("boundX", progress, 0);
        }

        animator = ValueAnimator.ofPropertyValuesHolder(valuesHolder);
        animator.setDuration(animationDuration);
        animator.setInterpolator(new AccelerateDecelerateInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame copies the animated value into progress and redraws.
                progress = (float) animation.getAnimatedValue("boundX");
                invalidate();
            }
        });
        animator.start();
    }

    public void setChecked(boolean checked) {
        // Stops any running animation and sets progress directly to 0 or 1; unlike toggle, the
        // listener is not called.
        if (animator != null) {
            animator.cancel();
        }
        this.checked = checked;
        setSelected(checked);
        progress = checked ? 1.0f : 0;
        invalidate();
    }

    public boolean isChecked() {
        return checked;
    }

    public interface OnCheckedChangeListener {
        void onCheckedChanged(View view, boolean isChecked);
    }

    /**
     * Set OnCheckedChangeListener to this switch.
     *
     * @param listener the callback.
     */
    public void setOnCheckedChangeListener(OnCheckedChangeListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean isSupportSkin() {
        // All three conditions must hold; otherwise renderSkin falls back to checkedBgColor.
        return SkinManager.getInstance().isReady() && skinAttributes != null && skinAttributes.isSkinEnabled();
    }

    public void setSupportSkin(boolean isSupport) {
        if(skinAttributes != null)
            skinAttributes.setSkinEnabled(isSupport);
    }

    @Override
    public void renderSkin() {
        if (isSupportSkin()) {
            int skinSwitchColor = SkinManager.getInstance().getSwitchColor(1);
            // 1 表示皮肤未提供颜色，使用默认选中色
            if (skinSwitchColor == 1) {
                skinSwitchColor = checkedBgColor;
            }
            // Redraws only when the color actually changes.
            if (skinSwitchColor != currentBgColor) {
                currentBgColor = skinSwitchColor;
                invalidate();
            }
        } else {
            // This branch sets the color without invalidating; the next draw picks it up.
            currentBgColor = checkedBgColor;
        }
    }
}
