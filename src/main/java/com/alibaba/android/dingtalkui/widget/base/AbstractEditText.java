/*
 * Base edit text that reads android:enabled from its XML attributes during construction and ties
 * the enabled state to appearance: a disabled field is drawn at 0.4 alpha and gives up focus, and
 * an enabled one is drawn at full opacity.
 */
package com.alibaba.android.dingtalkui.widget.base;

import android.content.Context;
import android.content.res.TypedArray;
import android.support.v7.widget.AppCompatEditText;
import android.util.AttributeSet;

import taurus.UiResource;

public abstract class AbstractEditText extends AppCompatEditText {

    public AbstractEditText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public AbstractEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public AbstractEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }

    /**
     * configure this editText with params specified by attribute set
     *
     * @param attrs
     */
    private void applyAttributes(AttributeSet attrs) {

        // When the attribute is absent, including the code-only constructor that passes null
        // attrs, enabled falls back to true. The array is recycled once the value has been read.
        TypedArray typedArray = getContext().obtainStyledAttributes(attrs, UiResource.styleable.AbstractEditText);
        boolean enabled = typedArray.getBoolean(UiResource.styleable.AbstractEditText_android_enabled, true);
        typedArray.recycle();

        // Going through the overridden setEnabled, not only the parent's, makes the alpha and
        // focus rules apply from construction on.
        setEnabled(enabled);

    }


    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);

        // Clearing focus on disable stops a disabled field from staying the focused view.
        if (!enabled) {
            setAlpha(0.4f);
            clearFocus();
        } else {
            setAlpha(1.0f);
        }
    }
}
