package com.alibaba.dinggov.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The uikit's clearable edit text: the base widgets' one (a clear icon on the right while focused
 * and not empty; tapping it empties the text), under the name the uikit's layouts and views use.
 */
public class ClearableEditText extends com.alibaba.android.dingtalkbase.widgets.views.ClearableEditText {

    public ClearableEditText(Context context) {
        super(context);
    }

    public ClearableEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ClearableEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
