/*
 * Result of adding a custom emotion, holding the added emotion and a version number, set by
 * decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkim.base.model.CustomEmotionModel;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CustomEmotionAddResultModel implements FieldDecoder {
    @FieldId(1)
    public CustomEmotionModel customEmotion;
    @FieldId(2)
    public Long version;

    /**
     * Tag 1 must hold a CustomEmotionModel and tag 2 a Long, or a ClassCastException is thrown.
     * Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.customEmotion = (CustomEmotionModel)value;
                break;
            case 2:
                this.version = (Long)value;
        }
    }
}
