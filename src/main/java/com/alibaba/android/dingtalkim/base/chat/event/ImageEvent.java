/*
 * Message event for images: IMAGE_PREVIEW has code 1 and IMAGE_DOWNLOAD has code 2, and typeValue
 * returns the code.
 */
package com.alibaba.android.dingtalkim.base.chat.event;

import taurus.BaseMessageEvent;

public class ImageEvent extends BaseMessageEvent<ImageEvent.ImageEventType> {

    public enum ImageEventType {
        IMAGE_PREVIEW(1),           // 图片预览
        IMAGE_DOWNLOAD(2);

        final int type;

        public final int typeValue(){
            return type;
        }

        ImageEventType(int type) {
            this.type = type;
        }
    }
}
