/*
 * ListView that hands touch handling to an external TouchInterceptor while it reports
 * canIntercept, and otherwise behaves as a plain ListView.
 */
package com.alibaba.android.dingtalkbase.widgets.views.Emotion;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.ListView;

import taurus.TouchInterceptor;

public class EmotionTouchListView extends ListView {

    private TouchInterceptor touchInterceptor;

    public EmotionTouchListView(Context context) {
        super(context);
    }

    public EmotionTouchListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public EmotionTouchListView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // While intercepting, ListView's own touch processing (scrolling, item clicks) is skipped
        // and the interceptor's answer is returned as is.
        if (this.touchInterceptor != null && this.touchInterceptor.canIntercept()) {
            return this.touchInterceptor.shouldIntercept(ev);
        }

        return super.onTouchEvent(ev);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        // Same gate as onTouchEvent, so the interceptor decides both whether children see the
        // event and how this list handles it.
        if (this.touchInterceptor != null && this.touchInterceptor.canIntercept()) {
            return this.touchInterceptor.shouldIntercept(ev);
        }

        return super.onInterceptTouchEvent(ev);
    }

    public void setTouchInterceptWrapper(TouchInterceptor touchInterceptor) {
        this.touchInterceptor = touchInterceptor;
    }
}
