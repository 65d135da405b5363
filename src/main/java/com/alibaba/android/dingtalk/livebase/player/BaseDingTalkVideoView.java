package com.alibaba.android.dingtalk.livebase.player;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * The view a live or playback video is shown in; LiveInterface.createVideoView hands one out.
 */
public class BaseDingTalkVideoView extends FrameLayout {

    public BaseDingTalkVideoView(Context context) {
        super(context);
    }

    public BaseDingTalkVideoView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
