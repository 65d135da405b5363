package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * The frame around one chat row. While messages are being picked it takes its children's touches,
 * so a tap anywhere on the row toggles the row.
 */
public class ChatItemContainer extends FrameLayout {

    private boolean mIntercept;

    public ChatItemContainer(Context context) {
        super(context);
    }

    public ChatItemContainer(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ChatItemContainer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /** With true, touches go to this container instead of the row's views. */
    public void interceptTouchEvent(boolean intercept) {
        mIntercept = intercept;
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        return mIntercept || super.onInterceptTouchEvent(ev);
    }
}
