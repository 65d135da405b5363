package com.alibaba.android.dingtalkim.video;

/**
 * Where a video is played from; a forward-dialog preview plays in a restricted mode.
 */
public enum VideoPlayerBizTypeEnum {
    UNDEFINED,
    FORWARD_PREVIEW
}
