package com.alibaba.android.dingtalkim.video.play;

/**
 * How a video player is laid out: inside its page or over the whole screen.
 */
public enum ScreenMode {
    NORMAL,
    FULL_SCREEN
}
