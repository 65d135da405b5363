package com.alibaba.android.dingtalkim.video.play;

/**
 * The states a video player goes through, as a PlayerCallbacks.VideoController reports them to its
 * PlayerView.
 */
public enum PlayerState {
    IDLE,
    PLAYING,
    PAUSED,
    BUFFERING_PLAYING,
    BUFFERING_PAUSED,
    COMPLETED,
    ERROR
}
