package com.alibaba.android.dingtalkui.list.base;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * Base of the list row views: a row inflates its own layout into itself and shows a title and a
 * bottom divider.
 */
public abstract class ListItemView extends FrameLayout {

    public ListItemView(Context context) {
        super(context);
    }

    public ListItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public ListItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public abstract void setTitle(int resId);

    public abstract void setTitle(String title);

    public abstract void setBottomDividerVisible(boolean visible);

    /** Sets the visibility of a view that a row's layout may lack; a null view is skipped. */
    protected static void safeSetVisibility(View view, int visibility) {
        if (view != null) {
            view.setVisibility(visibility);
        }
    }

    /** Enables or disables a view that a row's layout may lack; a null view is skipped. */
    protected static void safeSetEnable(View view, boolean enabled) {
        if (view != null) {
            view.setEnabled(enabled);
        }
    }
}
