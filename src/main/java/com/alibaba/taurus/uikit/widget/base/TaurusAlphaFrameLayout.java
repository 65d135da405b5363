/*
 * A FrameLayout that forwards its pressed and enabled state changes, and the two switches that
 * allow alpha changes for them, to an AlphaViewHelper.
 */
package com.alibaba.taurus.uikit.widget.base;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import taurus.AlphaViewHelper;

public class TaurusAlphaFrameLayout extends FrameLayout {
    private AlphaViewHelper alphaViewHelper;

    public TaurusAlphaFrameLayout(Context context) {
        super(context);
    }

    public TaurusAlphaFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public TaurusAlphaFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Creates the helper on first use and reuses it afterwards, so every setter and state change
     * talks to the same instance whichever constructor ran.
     */
    private AlphaViewHelper getAlphaViewHelper() {
        if (this.alphaViewHelper == null) {
            this.alphaViewHelper = new AlphaViewHelper(this);
        }
        return this.alphaViewHelper;
    }

    @Override
    public void setPressed(boolean pressed) {
        // The framework state is updated first, and only then is the helper told of the change.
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
