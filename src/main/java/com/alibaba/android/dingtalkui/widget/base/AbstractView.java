/*
 * Base plain view that reads android:enabled from XML at construction and maps the enabled state
 * to opacity: 0.4 alpha while disabled, 1.0 while enabled.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

import taurus.UiResource;

/**
 * 一些View的公共属性；
 */
public abstract class AbstractView extends View {
    public AbstractView(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AbstractView(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AbstractView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * configure this view with params specified by attribute set
     *
     * @param attrs
     */
    private void applyAttributes(AttributeSet attrs) {

        // The code-only constructor passes null attrs; the lookup then finds no value and enabled
        // defaults to true.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractView);
        boolean enabled = typedArray.getBoolean(UiResource.styleable.AbstractView_android_enabled, true);
        typedArray.recycle();

        setEnabled(enabled);
    }


    @Override
    public void setEnabled(boolean enabled) {
        // Super runs first so isEnabled already reports the new value when the alpha changes.
        super.setEnabled(enabled);

        if (!enabled) {
            setAlpha(0.4f);
        } else {
            setAlpha(1.0f);
        }
    }
}
