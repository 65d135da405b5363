package com.alibaba.android.dingtalkbase.floatwindow;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a float window shows when no custom view is given (see FloatWindowData): a frame the
 * window's content is laid out in.
 */
public class FloatBaseView extends FrameLayout {

    public FloatBaseView(Context context) {
        super(context);
    }

    public FloatBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
