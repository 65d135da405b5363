package com.alibaba.android.dingtalkbase.widgets.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.LinearLayout;

/**
 * The root row of the chat input panel.
 */
public class DispatchableLinearLayout extends LinearLayout {

    private boolean dispatchTouchEventEnabled = true;

    public DispatchableLinearLayout(Context context) {
        super(context);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public DispatchableLinearLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** While disabled, touches are swallowed here and reach none of the children. */
    public void enableDispatchTouchEvent(boolean enabled) {
        dispatchTouchEventEnabled = enabled;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        if (!dispatchTouchEventEnabled) {
            return true;
        }
        return super.dispatchTouchEvent(ev);
    }
}
