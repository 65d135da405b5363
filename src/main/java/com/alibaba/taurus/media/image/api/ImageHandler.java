package com.alibaba.taurus.media.image.api;

import com.alibaba.taurus.media.image.preview.ImagePreviewSource;

/** What the owner of an image preview does when an image is saved to the phone or the shown image changes. */
public interface ImageHandler {
    void handlerAfterSaveToPhone(ImagePreviewSource source, int position);

    void onPreviewImageChanged(ImagePreviewSource source, int position);
}
