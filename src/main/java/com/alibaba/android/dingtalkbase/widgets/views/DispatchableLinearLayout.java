package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * The root row of the chat input panel.
 */
public class DispatchableLinearLayout extends LinearLayout {

    public DispatchableLinearLayout(Context context) {
        super(context);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
