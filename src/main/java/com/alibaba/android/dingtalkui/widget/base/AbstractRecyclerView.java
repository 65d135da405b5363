/*
 * Recycler view that dims while disabled. Every constructor applies android:enabled, which
 * defaults to true, through the overridden setEnabled. That method updates the alpha each time the
 * state changes.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;

/**
 * Base recycler view that dims to 0.4 alpha while disabled and returns to full opacity when enabled, like
 * AbstractView.
 */
public abstract class AbstractRecyclerView extends RecyclerView {

    public AbstractRecyclerView(Context context) {
        super(context);
        // No attribute set here, so the list starts enabled at alpha 1.0.
        EnabledAlpha.applyAttributes(this, null);
    }

    public AbstractRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        EnabledAlpha.applyAttributes(this, attrs);
    }

    public AbstractRecyclerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        EnabledAlpha.applyAttributes(this, attrs);
    }

    @Override
    public void setEnabled(boolean enabled) {
        // The alpha is updated after the state is stored, giving 0.4 when disabled.
        super.setEnabled(enabled);
        EnabledAlpha.showEnabled(this, enabled);
    }
}
