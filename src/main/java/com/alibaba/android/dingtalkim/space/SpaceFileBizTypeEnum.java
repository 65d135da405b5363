package com.alibaba.android.dingtalkim.space;

/**
 * Where a cloud-space file is opened from; a forward-dialog video preview opens restricted.
 */
public enum SpaceFileBizTypeEnum {
    FORWARD_VIDEO_PREVIEW
}
