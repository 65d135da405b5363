/*
 * A vertical linear layout that inflates its own child layout when built and keeps references to
 * two text views looked up by id inside it.
 */
package com.alibaba.android.dingtalkbase.fps;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import taurus.AppResources;

class FpsFrameView extends LinearLayout {

    private TextView fpsView;
    private TextView minFpsView;

    public FpsFrameView(Context context) {
        this(context, null);
    }

    public FpsFrameView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    /**
     * Both shorter constructors chain here, so initView runs once per instance, and the two text
     * view fields are set only after inflation has added their views.
     */
    public FpsFrameView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    private void initView() {
        setOrientation(VERTICAL);
        inflate(getContext(), AppResources.layout.layout_fps_frame, this);
        fpsView = (TextView) findViewById(AppResources.id.tv_fps);
        minFpsView = (TextView) findViewById(AppResources.id.tv_fps_min);
    }
}
