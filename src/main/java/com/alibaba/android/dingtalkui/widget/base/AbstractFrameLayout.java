package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.widget.FrameLayout;
import android.util.AttributeSet;

/**
 * Base frame layout that dims to 0.4 alpha while disabled and returns to full opacity when enabled, like
 * AbstractView.
 */
public abstract class AbstractFrameLayout extends FrameLayout {

    public AbstractFrameLayout(Context context) {
        super(context);
        EnabledAlpha.applyAttributes(this, null);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        EnabledAlpha.applyAttributes(this, attrs);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EnabledAlpha.applyAttributes(this, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        EnabledAlpha.showEnabled(this, enabled);
    }
}
