/*
 * Message event for video, with a single type, OPEN_VIDEO_PAGE, whose code 1 typeValue returns.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

/**
 * video 视频相关
 */
public class VideoEvent extends BaseMessageEvent<VideoEvent.VideoEventType> {

    public enum VideoEventType {
        OPEN_VIDEO_PAGE(1);

        final int type;

        public final int typeValue(){
            return type;
        }

        VideoEventType(int type) {
            this.type = type;
        }
    }
}
