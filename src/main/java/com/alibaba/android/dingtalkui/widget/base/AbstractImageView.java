/*
 * Base image view that applies android:enabled from XML during construction and shows the enabled
 * state as opacity: 0.4 alpha when disabled, 1.0 otherwise. Unlike the edit-text base, it leaves
 * focus alone.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatImageView;
import android.util.AttributeSet;

import taurus.UiResource;

public abstract class AbstractImageView extends AppCompatImageView {

    public AbstractImageView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AbstractImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AbstractImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * configure this view with params specified by attribute set
     *
     * @param attrs
     */
    private void applyAttributes(AttributeSet attrs) {
        // With null attrs (a view created in code) or no attribute given, enabled defaults to
        // true, so the view starts fully opaque.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractImageView);
        boolean enabled = typedArray.getBoolean(UiResource.styleable.AbstractImageView_android_enabled, true);
        typedArray.recycle();

        // Routed through the override so the alpha is already set at construction, not only on
        // later calls.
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
