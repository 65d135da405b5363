package com.alibaba.taurus.videoplayer.api.widget;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

/**
 * Shows how far the player has buffered, as a percentage; it hides itself once buffering reaches
 * 100.
 */
public class LoadingView extends TextView {

    public LoadingView(Context context) {
        super(context);
        setGravity(Gravity.CENTER);
        setTextColor(Color.WHITE);
        setVisibility(GONE);
    }

    public void updateLoadingPercent(int percent) {
        if (percent >= 100) {
            setVisibility(GONE);
            return;
        }
        setText(Math.max(percent, 0) + "%");
        setVisibility(VISIBLE);
    }
}
