package com.alibaba.android.dingtalkbase.uidic.forms;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * One row of a UI dictionary form: a horizontal, clickable line that holds its child views.
 */
public class Item extends LinearLayout {

    public Item(Context context) {
        this(context, null);
    }

    public Item(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setClickable(true);
    }
}
