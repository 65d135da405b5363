package com.alibaba.android.dingtalkui.widget.base;

import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.View;

/**
 * The enabled state the base views (frame layout, image button, recycler view) share: read from
 * android:enabled (true when missing) and shown as 0.4 alpha while disabled, full opacity when enabled.
 */
final class EnabledAlpha {

    private EnabledAlpha() {
    }

    /** Sets the view enabled as its attributes say, which also sets its alpha. */
    static void applyAttributes(View view, AttributeSet attrs) {
        TypedArray typedArray = view.getContext().obtainStyledAttributes(attrs, new int[] {android.R.attr.enabled});
        boolean enabled = typedArray.getBoolean(0, true);
        typedArray.recycle();

        view.setEnabled(enabled);
    }

    static void showEnabled(View view, boolean enabled) {
        view.setAlpha(enabled ? 1.0f : 0.4f);
    }
}
