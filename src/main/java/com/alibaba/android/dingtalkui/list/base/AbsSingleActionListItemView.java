/*
 * Single-line row, with title and avatar from AbsSingleListItemView, plus a right-hand action: a
 * TextView with text and a start-side drawable inside a clickable layout, and an optional divider.
 * onCreateView reads the action attributes and, when no image is given, asks
 * getDefaultActionDrawable for one. Row clicks go to rootView when it is bound, apart from action
 * clicks on rightActionLayout.
 */
package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import taurus.UiResource;

/**
 * 抽象列表样式1Action
 */
public abstract class AbsSingleActionListItemView extends AbsSingleListItemView {

    protected TextView rightActionView;
    protected View rightActionLayout;
    protected View rootView;
    protected View rightDivider;

    public AbsSingleActionListItemView(Context context) {
        super(context);
    }

    public AbsSingleActionListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AbsSingleActionListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onCreateView(AttributeSet attrs, int defStyleAttr) {
        // There is no parent implementation to call first; with null attrs the action stays as the
        // layout defines it.
        if (null == attrs) {
            return;
        }
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbsSingleActionListItemView);
        if (null == typedArray) {
            return;
        }
        // Hiding clears the action's text and drawable, but the drawable and text applied below
        // are set afterwards, so the view holds them while its layout stays invisible.
        setRightActionVisible(typedArray.getBoolean(UiResource.styleable.AbsSingleActionListItemView_list_right_action_visible, true));

        Drawable drawable = typedArray.getDrawable(UiResource.styleable.AbsSingleActionListItemView_list_right_action_image);
        if (null == drawable) {
            // Falls back to the hook, which returns null in this class, so without an override the
            // action has no image.
            drawable = getDefaultActionDrawable();
        }

        if (drawable != null) {
            // Starts from the intrinsic size; an intrinsic size of -1 leaves empty bounds that
            // setRightActionDrawable replaces with its square default.
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        }
        setRightActionDrawable(drawable);

        drawable = typedArray.getDrawable(UiResource.styleable.AbsSingleActionListItemView_list_right_action_background);
        if (null != drawable) {
            rightActionView.setBackgroundDrawable(drawable);
        }

        // Applied only when the attribute is present, so opaque white is honoured.
        int actionTextColor = typedArray.getColor(UiResource.styleable.AbsSingleActionListItemView_list_right_action_text_color, -1);
        if (typedArray.hasValue(UiResource.styleable.AbsSingleActionListItemView_list_right_action_text_color)) {
            rightActionView.setTextColor(actionTextColor);
        }

        float actionTextSize = typedArray.getDimension(UiResource.styleable.AbsSingleActionListItemView_list_right_action_text_size, 0);
        if (actionTextSize > 0) {
            rightActionView.setTextSize(TypedValue.COMPLEX_UNIT_PX, actionTextSize);
        }

        // A missing attribute yields null and clears the text.
        rightActionView.setText(typedArray.getString(UiResource.styleable.AbsSingleActionListItemView_list_right_action_text));

        // Read from the same array as the rest; when absent the default of false hides the
        // divider.
        boolean rightActionDividerVisible = typedArray.getBoolean(UiResource.styleable.AbsSingleActionListItemView_list_right_action_divider_visible, false);
        safeSetVisibility(rightDivider, rightActionDividerVisible ? View.VISIBLE : View.GONE);

        typedArray.recycle();
    }

    /**
     * 设置Action的可见性
     *
     * @param visible true，可见；false,不可见
     */
    public void setRightActionVisible(boolean visible) {
        if (rightActionLayout != null && rightActionView != null) {
            // INVISIBLE keeps the action's space in the layout. Hiding also clears its text and
            // all compound drawables, so they must be set again after it is shown.
            rightActionLayout.setVisibility(visible ? View.VISIBLE : View.INVISIBLE);
            if(!visible) {
                rightActionView.setText("");
                rightActionView.setCompoundDrawables(null, null, null, null);
            }
        }
    }

    /**
     * 设置Action的文字
     *
     * @param actionText
     */
    public void setRightActionText(String actionText) {
        if (rightActionView != null) {
            rightActionView.setText(actionText);
        }
    }

    /**
     * 设置文字颜色
     *
     * @param color
     */
    public void setRightActionTextColor(int color) {
        if (rightActionView != null) {
            rightActionView.setTextColor(color);
        }
    }

    /**
     * 设置文字大小
     *
     * @param size
     */
    public void setRightActionTextSize(float size) {
        if (rightActionView != null) {
            // setTextSize(float) takes sp units, unlike the pixel value read from XML in
            // onCreateView.
            rightActionView.setTextSize(size);
        }
    }

    /**
     * 设置右边图片
     *
     * @param drawable
     */
    public void setRightActionDrawable(Drawable drawable) {
        // A drawable with empty bounds would draw nothing, so it gets a square of the private
        // action-size dimension; e.g. bounds of 0 by 0 become size by size.
        if (null != drawable && null != drawable.getBounds() && (drawable.getBounds().width() <= 0 || drawable
                .getBounds().height() <= 0)) {
            int intrinsicWidth = (int) getResources().getDimension(UiResource.dimen._ui_private_list_right_action_size);
            drawable.setBounds(0, 0, intrinsicWidth, intrinsicWidth);
        }
        if (rightActionView != null) {
            rightActionView.setCompoundDrawables(drawable, null, null, null);
        }
    }

    /**
     * 设置背景图
     */
    public void setRightActionBackgroundDrawable(Drawable drawable) {
        if (rightActionView != null) {
            rightActionView.setBackgroundDrawable(drawable);
        }
    }

    /**
     * 动作按钮点击事件
     *
     * @param listener
     */
    public void setRightActionClickListener(OnClickListener listener) {
        if (rightActionLayout != null) {
            rightActionLayout.setOnClickListener(listener);
        }
    }

    @Override
    public void setOnClickListener(OnClickListener listener) {
        if (rootView != null) {
            // When rootView is bound, the row's click target is that inner view, while the action
            // layout keeps the listener set by setRightActionClickListener.
            rootView.setOnClickListener(listener);
        } else {
            super.setOnClickListener(listener);
        }
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Both action views must be bound, otherwise neither is changed.
        if (rightActionLayout != null && rightActionView != null) {
            rightActionView.setEnabled(enabled);
            rightActionLayout.setEnabled(enabled);
        }
    }


    /**
     * Hook for a default action image, used only when XML gives none; whatever it returns gets its
     * intrinsic bounds before use.
     */
    protected Drawable getDefaultActionDrawable() {
        return null;
    }
}
