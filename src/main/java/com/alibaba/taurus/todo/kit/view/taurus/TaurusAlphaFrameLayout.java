/*
 * FrameLayout that reports each pressed and enabled state change to an AlphaViewHelper and lets
 * callers turn those alpha reactions on or off through the same helper. The helper is created on
 * first use, so the state overrides and both switches share one instance.
 */
package com.alibaba.taurus.todo.kit.view.taurus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import taurus.AlphaViewHelper;

/**
 * 按下或禁用时可改变透明度的 {@link FrameLayout}
 */

public class TaurusAlphaFrameLayout extends FrameLayout {

    public TaurusAlphaFrameLayout(Context context) {
        super(context);
    }

    public TaurusAlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaurusAlphaFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    private AlphaViewHelper alphaHelper;

    /**
     * The field stays null until the first call, so every use goes through this getter rather than
     * reading the field directly.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (alphaHelper == null) {
            alphaHelper = new AlphaViewHelper(this);
        }
        return alphaHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // super runs first, so the view's own state is already updated when the helper reacts to
        // it.
        super.setPressed(pressed);
        getAlphaViewHelper().onPressedChanged(this, pressed);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        getAlphaViewHelper().onEnabledChanged(this, enabled);
    }

    public void setChangeAlphaWhenPress(boolean changeAlphaWhenPress) {
        getAlphaViewHelper().setChangeAlphaWhenPress(changeAlphaWhenPress);
    }

    public void setChangeAlphaWhenDisable(boolean changeAlphaWhenDisable) {
        getAlphaViewHelper().setChangeAlphaWhenDisable(changeAlphaWhenDisable);
    }
}
