/*
 * Implements a single-line form input with a floating label that moves between a collapsed and an
 * expanded pose, plus a clear button. Label offsets, scale factors and both animators are derived
 * from dimension resources and depend on whether a hint is present, and setHint rebuilds them
 * whenever that state flips. The parent's startInputting and endInputting overrides expand or
 * collapse the label, recolour it and hide or show the clear button. onTextChanged keeps the clear
 * button in step with the text. Both animators feed a 0–1 fraction into setAnimateFraction, the
 * only place here that writes the label and indicator transforms.
 */
package com.alibaba.android.dingtalkui.form.input;

import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;

import com.alibaba.android.dingtalkui.form.privatewidget.FormAlertTextView;
import com.alibaba.android.dingtalkui.form.privatewidget.FormFixedEditText;
import com.alibaba.android.dingtalkui.form.privatewidget.FormLabelTextView;
import com.alibaba.android.dingtalkui.widget.base.AbstractEditText;
import com.alibaba.android.dingtalkui.widget.base.AbstractImageView;
import com.alibaba.android.dingtalkui.widget.base.AbstractTextView;
import com.alibaba.android.dingtalkui.widget.image.DtDeleteImageButton;
import com.alibaba.android.dingtalkui.widget.image.DtRedAsteriskView;

import taurus.UiResource;

public class DtSingleLineInputFormView extends AbstractInputFormView {

    private final int maxCount = 100;

    /**
     * Label colours: level1 for an idle empty field, level2 for an idle field holding text, and
     * blue while inputting.
     */
    private int level1Color = getResources().getColor(UiResource.color.ui_common_level1_base_color);
    private int level2Color = getResources().getColor(UiResource.color.ui_common_level2_base_color);
    private int blueColor = getResources().getColor(UiResource.color.ui_common_blue1_color);
    /**
     * True from the moment expand() runs, even while its animation is still playing, and false
     * after collapse(); it stops either one from repeating itself.
     */
    private boolean expanded = false;
    private ValueAnimator expandAnimator;
    private ValueAnimator collapseAnimator;
    /**
     * Animation ranges, recomputed by initAnimator for the current hint state and read by
     * setAnimateFraction; scaleStart is always 1, and translationYFrom and indicatorStartY are
     * always 0.
     */
    private float scaleStart;
    private float scaleEnd;
    private float translationYFrom;
    private float translationYDelta;
    private float indicatorStartY;
    private float indicatorEndY;
    /**
     * Collapsed label top margins and clear-button bottom margins; updateLabelMargin and
     * updateClearButtonLayout pick one of each pair by hint state.
     */
    private final int nonHintLabelMarginTop = getResources().getDimensionPixelOffset(
            UiResource.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_non_hint);
    private final int hintLabelMarginTop = getResources().getDimensionPixelOffset(
            UiResource.dimen.ui_common_text_label_float_collapsed_margin_top_in_single_line_input_with_hint);
    private final int nonHintClearMarginBottom = getResources().getDimensionPixelOffset(
            UiResource.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_non_hint);
    private final int hintClearMarginBottom = getResources().getDimensionPixelOffset(
            UiResource.dimen.ui_private_clear_button_margin_bottom_in_single_line_input_with_hint);
    private DtDeleteImageButton clearButton;
    private View.OnClickListener clearClickListener;
    /**
     * The clear-button visibility that refreshClearButtonVisibility last applied, so it only
     * touches the view when the wanted state changes.
     */
    private boolean inputActive = false;

    public DtSingleLineInputFormView(Context context) {
        super(context);
        // init() reads mHasHint and clearButton, so it needs the parent constructor to have set
        // them up before it runs.
        init();
    }

    public DtSingleLineInputFormView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public DtSingleLineInputFormView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * 根据提示文字的有无调整标题的top margin
     *
     * @param hasHint 是否有提示文字
     */
    private void updateLabelMargin(boolean hasHint) {
        ViewGroup.MarginLayoutParams labelLayoutParams = (ViewGroup.MarginLayoutParams) getLabel()
                .getLayoutParams();
        if (hasHint) {
            labelLayoutParams.topMargin = hintLabelMarginTop;
        } else {
            labelLayoutParams.topMargin = nonHintLabelMarginTop;
        }
        getLabel().setLayoutParams(labelLayoutParams);

        //对于 必填指示符, 也要调整其 top margin
        //"top margin + 折叠状态高度的一半 - 必填标签高度的一半" 即为 标题居中的公式
        int labelLayoutHeight = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_text_label_float_collapsed_height);
        ViewGroup.MarginLayoutParams mustFillIndicatorParams = (ViewGroup.MarginLayoutParams) getMustFillIndicator()
                .getLayoutParams();
        int indicatorHeightWidth = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_image_must_fill_indicator_height_width);

        // The centring formula uses integer halves, e.g. a label height of 21 and an indicator of
        // 8 give 10 - 4 + 0.5 = 6.5, cast to 6, on top of the label margin.
        mustFillIndicatorParams.topMargin =
                labelLayoutParams.topMargin + (int)(labelLayoutHeight / 2 - indicatorHeightWidth / 2 + 0.5f);
        getMustFillIndicator().setLayoutParams(mustFillIndicatorParams);
    }

    /**
     * Builds fresh expand and collapse animators and their ranges for the given hint state. It is
     * called from init() and again from setHint, so each call replaces the previous animators.
     */
    protected void initAnimator(boolean hasHint) {
        final float labelCollapsedLayoutHeight = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_text_label_float_collapsed_height);
        final float labelCollapsedTextSize = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_text_label_float_collapsed_text_size);
        final float labelExpandedTextSize = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_text_label_float_expanded_text_size);
        final float labelCollapsedLayoutMarginTop;
        final float labelExpandedLayoutMarginTop;
        if (hasHint) {
            labelCollapsedLayoutMarginTop = hintLabelMarginTop;
            labelExpandedLayoutMarginTop = getResources().getDimensionPixelOffset(
                    UiResource.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_with_hint);
        } else {
            labelCollapsedLayoutMarginTop = nonHintLabelMarginTop;
            labelExpandedLayoutMarginTop = getResources().getDimensionPixelOffset(
                    UiResource.dimen.ui_common_text_label_float_expanded_margin_top_in_single_line_input_non_hint);
        }

        translationYFrom = 0f;
        // The gap between expanded and collapsed top margins, e.g. collapsed 20 px and expanded 8
        // px give -12, so at fraction 1 the label sits 12 px higher.
        translationYDelta = labelExpandedLayoutMarginTop - labelCollapsedLayoutMarginTop;
        scaleStart = 1f;
        // The ratio that turns the collapsed text size into the expanded one, e.g. 14 px to 21 px
        // gives 1.5; the expanded layout height below is taken as the collapsed height times this
        // ratio.
        scaleEnd = labelExpandedTextSize / labelCollapsedTextSize;
        final float labelExpandedLayoutHeight = labelCollapsedLayoutHeight * scaleEnd;

        final FormLabelTextView label = getLabel();
        // Pivot at the top-left corner, so scaling keeps the label's left and top edges where the
        // translation puts them.
        label.setPivotX(0);
        label.setPivotY(0);

        final float mustFillIndicatorHeightWidth = getResources().getDimensionPixelOffset(
                UiResource.dimen.ui_common_image_must_fill_indicator_height_width);
        indicatorStartY = 0;
        // The difference between the indicator's vertically centred top position beside the
        // expanded label and beside the collapsed one, so it stays centred on the label while it
        // scales.
        indicatorEndY = (labelExpandedLayoutMarginTop + (labelExpandedLayoutHeight - mustFillIndicatorHeightWidth) / 2)
                - (labelCollapsedLayoutMarginTop + (labelCollapsedLayoutHeight - mustFillIndicatorHeightWidth) / 2);

        // Collapse runs the fraction from 1 back to 0 with the same 100 ms ease as expand.
        collapseAnimator = ValueAnimator
                .ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("fraction", 1.0f, 0f));
        collapseAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        collapseAnimator.setDuration(100L);
        collapseAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((Float)animation.getAnimatedValue("fraction"));
            }
        });

        expandAnimator = ValueAnimator
                .ofPropertyValuesHolder(PropertyValuesHolder.ofFloat("fraction", 0f, 1.0f));
        expandAnimator.setInterpolator(new AccelerateDecelerateInterpolator());
        expandAnimator.setDuration(100L);
        expandAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                setAnimateFraction((Float)animation.getAnimatedValue("fraction"));
            }
        });
    }

    /**
     * 根据动画时间因子设置当前标题和指示符的属性，使其呈现数值逐渐变化的动画效果
     *
     * @param fraction 0.0 - 1.0 之间的数值， 决定了动画进行的程度
     * @see FormLabelTextView
     * @see DtRedAsteriskView
     */
    private void setAnimateFraction(float fraction) {
        // Values outside 0–1 are ignored rather than clamped, which leaves the last applied
        // transform in place.
        if (fraction > 1.0f || fraction < 0.0f) {
            return;
        }

        final FormLabelTextView label = getLabel();
        final DtRedAsteriskView mustFillIndicator = getMustFillIndicator();

        // Because translationYFrom is 0, this equals delta times fraction, e.g. a delta of -12 at
        // fraction 0.5 moves the label up 6 px.
        label.setTranslationY((translationYDelta - translationYFrom) * fraction);
        // Linear scale between 1 and scaleEnd: with scaleEnd 1.5, fraction 0.5 gives 1.25.
        float currentScale = fraction * (scaleEnd - scaleStart) + scaleStart;
        label.setScaleX(currentScale);
        label.setScaleY(currentScale);
        mustFillIndicator.setTranslationY(fraction * (indicatorEndY - indicatorStartY));
    }

    private void init() {
        updateLabelMargin(mHasHint);
        initAnimator(mHasHint);
        updateClearButtonLayout(mHasHint);
        // The text is emptied first, so the optional external listener runs against an already
        // empty field.
        clearButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                getEditText().setText("");
                if (null != clearClickListener) {
                    clearClickListener.onClick(v);
                }
            }
        });
    }

    /**
     * Without a hint the edit text stays GONE until startInputting shows it; the clear button's
     * bottom margin follows the same hint state.
     */
    private void updateClearButtonLayout(boolean hasHint) {
        ViewGroup.MarginLayoutParams lp = (ViewGroup.MarginLayoutParams) clearButton.getLayoutParams();
        if (hasHint) {
            getEditText().setVisibility(VISIBLE);
            lp.bottomMargin = hintClearMarginBottom;
        } else {
            getEditText().setVisibility(GONE);
            lp.bottomMargin = nonHintClearMarginBottom;
        }
        clearButton.setLayoutParams(lp);
    }

    @Override
    public int getLayoutId() {
        // The inflated layout must supply every id looked up below, with the view types that their
        // casts require.
        return UiResource.layout._ui_private_form_input_single_line_layout;
    }

    @Override
    public void findViews() {
        super.findViews();
        // clearButton is assigned only here, yet init() and the input callbacks dereference it.
        clearButton = (DtDeleteImageButton)findViewById(UiResource.id.bt_clear);
    }

    @Override
    public AbstractTextView getLabelViewInParent() {
        return (AbstractTextView)findViewById(UiResource.id.label_float);
    }

    @Override
    public AbstractImageView getMustFillIndicatorViewInParent() {
        return (AbstractImageView)findViewById(UiResource.id.rav_must_fill);
    }

    @Override
    protected AbstractEditText getEditTextInParent() {
        return (AbstractEditText)findViewById(UiResource.id.input);
    }

    @Override
    protected AbstractTextView getAlertViewInParent() {
        return (AbstractTextView)findViewById(UiResource.id.atv_alert);
    }

    @Override
    protected void resetAnimation() {
        // A collapse that is cut short is undone: the label snaps back to the full expanded
        // transform, and the flag returns to true because collapse() had already cleared it.
        if (collapseAnimator != null && collapseAnimator.isRunning()) {
            collapseAnimator.cancel();
            setAnimateFraction(1.0f);
            expanded = true;
        }
        // Likewise, a running expand is cancelled and the label returns to the collapsed
        // transform.
        if (expandAnimator != null && expandAnimator.isRunning()) {
            expandAnimator.cancel();
            setAnimateFraction(0.0f);
            expanded = false;
        }
    }

    @Override
    protected void startInputting(boolean hasHint) {
        // Made visible first, because in no-hint mode the edit text stays hidden until inputting
        // starts.
        getEditText().setVisibility(VISIBLE);
        super.startInputting(hasHint);
        expand(hasHint);
        // The blue label marks the active state; the clear button then appears only if the field
        // already holds text and has focus.
        mLabel.setTextColor(blueColor);
        refreshClearButtonVisibility();
    }

    @Override
    protected void endInputting(boolean hasHint) {
        super.endInputting(hasHint);
        // An empty field collapses the label and turns it level1, while a field with text keeps
        // the label expanded in level2.
        if (getEditText().getText().length() == 0) {
            mLabel.setTextColor(level1Color);
            collapse(hasHint);
        } else {
            mLabel.setTextColor(level2Color);
        }
        // Reset together with hiding the button, so the cached state in
        // refreshClearButtonVisibility matches the view.
        inputActive = false;
        clearButton.setVisibility(GONE);
    }

    @Override
    protected void expand(boolean hasHint) {
        if (!expanded) {
            // With a hint the move is animated; without one the label jumps straight to the
            // expanded transform.
            if (hasHint) {
                expandAnimator.start();
            } else {
                setAnimateFraction(1.0f);
            }
            // Set at once rather than at animation end, so a second call during the animation does
            // nothing and resetAnimation can roll it back.
            expanded = true;
        }
    }

    @Override
    protected void collapse(boolean hasHint) {
        // Mirror of expand(): animated with a hint, immediate without one, and skipped when the
        // label is already collapsed.
        if (expanded) {
            if (hasHint) {
                collapseAnimator.start();
            } else {
                setAnimateFraction(0.0f);
            }
            expanded = false;
        }
    }

    @Override
    public void setHint(String hint) {
        // Comparing mHasHint before and after means only a switch between hint and no-hint
        // rebuilds the layout and animators; new hint text that leaves mHasHint unchanged does
        // nothing more here.
        boolean originalHasHint = mHasHint;
        super.setHint(hint);
        if (originalHasHint != mHasHint) {
            // 有无提示文字的状态改变了，需要重新配置动画
            resetAnimation();
            // resetAnimation runs first, so any running animation is settled while the old
            // animators still exist and before initAnimator replaces them.
            updateLabelMargin(mHasHint);
            initAnimator(mHasHint);
            updateClearButtonLayout(mHasHint);
        }
    }

    @Override
    protected void onTextChanged(Editable s) {
        super.onTextChanged(s);
        refreshClearButtonVisibility();
    }

    /**
     * 刷新ClearButton显示隐藏
     */
    private void refreshClearButtonVisibility() {
        // Shown only while the edit text has focus and holds text, e.g. typing "a" in the focused
        // field shows it and deleting that last character hides it.
        boolean shouldShow = getEditText().hasFocus() && !TextUtils.isEmpty(mAbstractEditText.getText().toString());
        if (shouldShow == inputActive) {
            return;
        }
        inputActive = shouldShow;
        if (inputActive) {
            clearButton.setVisibility(VISIBLE);
        } else {
            clearButton.setVisibility(GONE);
        }
    }

    protected FormFixedEditText getEditText() {
        // The cast assumes the layout's input view is a FormFixedEditText; any other type throws
        // ClassCastException.
        return (FormFixedEditText)mAbstractEditText;
    }

    protected FormAlertTextView getAlert() {
        // The cast assumes the layout's alert view is a FormAlertTextView.
        return (FormAlertTextView)mAlert;
    }

    public void setOnClearButtonClickListener(View.OnClickListener clickListener) {
        // A null listener is allowed, because the clear click checks for it before calling.
        this.clearClickListener = clickListener;
    }
}
