package com.alibaba.taurus.media.video.api;

import com.alibaba.taurus.media.video.preview.VideoPreviewSource;

/** What the owner of a video preview does when the video is saved to the phone. */
public interface VideoHandler {
    void handlerAfterSaveToPhone(VideoPreviewSource source);
}
