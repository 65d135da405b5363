/*
 * Emotion icon result pairing a topic id with an auth media id.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class EmotionIconResultModel implements FieldDecoder {
    @FieldId(1)
    public Long topicId;
    @FieldId(2)
    public String authMediaId;

    /**
     * Tag 1 needs a Long and tag 2 a String. Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.topicId = (Long)value;
                break;
            case 2:
                this.authMediaId = (String)value;
        }
    }

    public EmotionIconResultModel() {
    }
}
