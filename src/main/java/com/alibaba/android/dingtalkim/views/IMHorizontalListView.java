package com.alibaba.android.dingtalkim.views;

import android.content.Context;
import android.util.AttributeSet;

import com.alibaba.android.dingtalkbase.widgets.views.HorizontalListView;

/**
 * The IM pages' horizontally scrolling list (for example the group avatar setting page's
 * default avatars): the base horizontal list view.
 */
public class IMHorizontalListView extends HorizontalListView {

    public IMHorizontalListView(Context context) {
        super(context);
    }

    public IMHorizontalListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
