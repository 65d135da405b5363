package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Answer to an emotion version query: the default emotion set when it is newer than the sent version.
 */
public final class EmotionResultModel implements FieldDecoder {
    @FieldId(1)
    public Long version;
    @FieldId(2)
    public DefaultEmotionResultModel defaultEmotionResult;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.version = (Long) value;
                break;
            case 2:
                this.defaultEmotionResult = (DefaultEmotionResultModel) value;
                break;
            default:
                break;
        }
    }
}
