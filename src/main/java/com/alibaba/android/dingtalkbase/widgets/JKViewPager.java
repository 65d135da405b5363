package com.alibaba.android.dingtalkbase.widgets;

import android.content.Context;
import android.util.AttributeSet;

/**
 * The pager of tabbed member and group pages; it keeps FixedViewPager's guard against broken
 * multi-touch events.
 */
public class JKViewPager extends FixedViewPager {

    public JKViewPager(Context context) {
        super(context);
    }

    public JKViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
