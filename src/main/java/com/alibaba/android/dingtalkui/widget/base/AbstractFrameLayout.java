package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.widget.FrameLayout;
import android.util.AttributeSet;

/**
 * Base frame layout that dims to 0.4 alpha while disabled and returns to full opacity when enabled, like
 * AbstractView.
 */
public abstract class AbstractFrameLayout extends FrameLayout {

    public AbstractFrameLayout(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AbstractFrameLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.enabled});
        boolean enabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        setEnabled(enabled);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        if (!enabled) {
            setAlpha(0.4f);
        } else {
            setAlpha(1.0f);
        }
    }
}
