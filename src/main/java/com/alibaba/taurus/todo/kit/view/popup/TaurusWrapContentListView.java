package com.alibaba.taurus.todo.kit.view.popup;

import android.content.Context;
import android.view.View;
import android.widget.ListView;

/**
 * A list as tall as its rows, up to a maximum height (then it scrolls); for lists in popups.
 */
public class TaurusWrapContentListView extends ListView {

    private final int maxHeight;

    /** maxHeight in pixels; 0 or less for no limit. */
    public TaurusWrapContentListView(Context context, int maxHeight) {
        super(context);
        this.maxHeight = maxHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int limit = maxHeight > 0 ? maxHeight : (Integer.MAX_VALUE >> 2);
        super.onMeasure(widthMeasureSpec, View.MeasureSpec.makeMeasureSpec(limit, View.MeasureSpec.AT_MOST));
    }
}
