/*
 * Multi-line input row whose floating label grows and shrinks with input state. initAnimator
 * precomputes the label's start and end scale and the must-fill marker's vertical offset, then
 * builds two 100 ms animators that drive setAnimateFraction in opposite directions. startInputting
 * always expands the label and gives it the active colour. endInputting collapses it to the hint
 * colour only when the field is empty and otherwise keeps it expanded in the normal colour. The
 * expanded flag turns expand and collapse into no-ops in the target state, and resetAnimation
 * settles any running animation on detach.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.util.AttributeSet;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAdjustableEditText;
import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import taurus.UiResource;

public class DtMultiLineInputFormView extends AbstractInputFormView {

    private ValueAnimator collapseAnimator;
    private ValueAnimator expandAnimator;

    //标签字体颜色
    private final int colorHint = getResources().getColor(UiResource.color.ui_common_content_fg_color_alpha_88);
    /**
     * Like colorHint, resolved in a field initializer, which runs after the superclass constructor
     * and before init().
     */
    private final int colorNormal = getResources().getColor(UiResource.color.ui_common_level2_base_color);
    private final int colorActive = getResources().getColor(UiResource.color.ui_common_blue1_color);

    //标签放大相关
    private float startScale;
    private float endScale;

    //标签位移相关
    private float startTranslationY;
    private float endTranslationY;

    /**
     * Duration in milliseconds shared by both animators.
     */
    private final int animDuration = 100;
    /**
     * Holds the target state, not the drawn one: it flips as soon as an animation starts.
     */
    private boolean expanded = false;


    public DtMultiLineInputFormView(Context context) {
        super(context);
        init();
    }

    public DtMultiLineInputFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DtMultiLineInputFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Example: a collapsed text size of 12px, an expanded size of 16px and a collapsed height of
     * 30px give endScale 16/12 ≈ 1.333, endHeight 40 and endTranslationY = -(30 - 40) / 2 = 5, so
     * the marker moves 5px down when expanded.
     */
    protected void initAnimator() {
        FormLabelTextView label = getLabel();
        DtRedAsteriskView redAsteriskView = getMustFillIndicator();

        float startHeight = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_text_label_float_collapsed_height);
        float startTextSize = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_text_label_float_collapsed_text_size);
        float endTextSize = getResources().getDimensionPixelOffset(UiResource.dimen.ui_common_text_label_float_expanded_text_size);

        //标签放大数据
        startScale = 1.0f;
        endScale = endTextSize / startTextSize;

        //标签平移数据
        float endHeight = endScale * startHeight;

        // With the pivot at the top-left corner the label grows rightwards and downwards, so its
        // vertical centre drops by half the height gain; the marker is shifted by that same amount
        // to stay level with it.
        label.setPivotX(0);
        label.setPivotY(0);
        startTranslationY = 0;
        endTranslationY = -( startHeight - endHeight ) / 2;


        //动画数据
        PropertyValuesHolder holder2 = PropertyValuesHolder.ofFloat("fraction", 1, 0);
        // Collapse runs the fraction from 1 back to 0 and expand from 0 to 1; both feed the same
        // setAnimateFraction.
        collapseAnimator = ValueAnimator.ofPropertyValuesHolder(holder2);
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(animDuration);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue("fraction");
                setAnimateFraction(fraction);
            }
        });
        PropertyValuesHolder holder1 = PropertyValuesHolder.ofFloat("fraction", 0, 1);
        expandAnimator = ValueAnimator.ofPropertyValuesHolder(holder1);
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(animDuration);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                float fraction = (float) animation.getAnimatedValue("fraction");
                setAnimateFraction(fraction);
            }
        });

    }

    private void init() {
        initAnimator();
    }

    @Override
    public int getLayoutId() {
        return UiResource.layout._ui_private_form_input_multi_line_layout;
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return (AbstractTextView) findViewById(UiResource.id.label_float);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView) findViewById(UiResource.id.rav_must_fill);
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        return (AbstractEditText) findViewById(UiResource.id.input);
    }

    @Override
    protected AbstractTextView getAlertViewInParent() {
        return (AbstractTextView) findViewById(UiResource.id.atv_alert);
    }

    @Override
    protected void startInputting(boolean withAnimation) {
        super.startInputting(withAnimation);
        expand(withAnimation);
        // The label takes the active colour whether or not it was already expanded.
        mLabel.setTextColor(colorActive);
    }

    @Override
    protected void endInputting(boolean withAnimation) {
        super.endInputting(withAnimation);
        // Empty field: the label shrinks back and takes the hint colour; with text, it stays
        // expanded and takes the normal colour.
        if (getEditText().getText().length() == 0) {
            collapse(withAnimation);
            mLabel.setTextColor(colorHint);
        } else {
            mLabel.setTextColor(colorNormal);
        }
    }

    @Override
    protected void expand(boolean withAnimation) {
        // Checking and setting the flag here means a second expand before the first animation ends
        // does not restart it.
        if (!expanded) {
            if (withAnimation) {
                expandAnimator.start();
            } else {
                setAnimateFraction(1);
            }
            expanded = true;
        }
    }

    @Override
    protected void collapse(boolean withAnimation) {
        if (expanded) {
            if (withAnimation) {
                collapseAnimator.start();
            } else {
                setAnimateFraction(0);
            }
            expanded = false;
        }
    }

    private void setAnimateFraction(float fraction) {
        // Values outside 0..1 are ignored; the accelerate-decelerate interpolator keeps these
        // animators within that range.
        if (fraction > 1 || fraction < 0) {
            return;
        }
        // Scale and offset both interpolate linearly from their start values; at fraction 0.5 with
        // endScale 1.333 the scale is 1 + 0.333 × 0.5 ≈ 1.167 and the marker offset is half of
        // endTranslationY.
        FormLabelTextView label = getLabel();
        DtRedAsteriskView redAsteriskView = getMustFillIndicator();
        //标签大小
        float scale = startScale + (endScale - startScale) * fraction;

        //标签位置
        float translationY = fraction * (endTranslationY - startTranslationY);

        //标签字体大小变化
        label.setScaleX(scale);
        label.setScaleY(scale);

        // Only the must-fill marker is translated; the label moves solely through its top-left
        // scaling.
        redAsteriskView.setTranslationY(translationY);
    }

    protected FormAdjustableEditText getEditText() {
        // Requires the layout's input view to be a FormAdjustableEditText.
        return (FormAdjustableEditText) mAbstractEditText;
    }

    protected FormAlertTextView getAlert() {
        return (FormAlertTextView) mAlert;
    }

    @Override
    protected void resetAnimation() {
        // A cancelled collapse is returned to the fully expanded state it started from, and a
        // cancelled expand to collapsed, keeping expanded in step with what is drawn.
        if ( collapseAnimator != null && collapseAnimator.isRunning() ) {
            collapseAnimator.cancel();
            setAnimateFraction(1);
            expanded = true;
        }
        if ( expandAnimator != null && expandAnimator.isRunning() ) {
            expandAnimator.cancel();
            setAnimateFraction(0);
            expanded = false;
        }
    }
}
