package com.alibaba.lightapp.runtime.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * The title text of a light-app page's action bar.
 */
public class GestureDetectorTextView extends TextView {

    public GestureDetectorTextView(Context context) {
        super(context);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public GestureDetectorTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
