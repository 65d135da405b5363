/*
 * A pull-to-refresh container that sets the spinner to one fixed colour in both constructors,
 * after the support layout is built, so instances made in code and inflated from XML look the
 * same.
 */
package com.alibaba.android.dingtalkbase.widgets.views.swiperefresh;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;

/**
 * The app's pull-to-refresh layout: the support SwipeRefreshLayout with the app's spinner colour.
 */
public class SwipeRefreshLayout extends android.support.v4.widget.SwipeRefreshLayout {

    private static final int SPINNER_COLOR = Color.parseColor("#0089FF");

    public SwipeRefreshLayout(Context context) {
        super(context);
        setColorSchemeColors(SPINNER_COLOR);
    }

    public SwipeRefreshLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setColorSchemeColors(SPINNER_COLOR);
    }
}
