package com.alibaba.android.dingtalk.doccore.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ProgressBar;

/**
 * The thin bar over a document page that runs while the page loads: shown running from start,
 * hidden again at stop.
 */
public class DTProgressBar extends ProgressBar {

    public DTProgressBar(Context context) {
        this(context, null);
    }

    public DTProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs, android.R.attr.progressBarStyleHorizontal);
        setIndeterminate(true);
        setVisibility(View.GONE);
    }

    public void start() {
        setVisibility(View.VISIBLE);
    }

    public void stop() {
        setVisibility(View.GONE);
    }
}
