/*
 * Custom emotion group described by id, name and size, each a nullable boxed value set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CustomEmotionGroupModel implements FieldDecoder {
    @FieldId(1)
    public Long emotionGroupId;
    @FieldId(2)
    public String emotionGroupName;
    @FieldId(3)
    public Long emotionGroupSize;

    /**
     * Tags 1 and 3 both expect Long, so an Integer size would throw ClassCastException. Unknown
     * tags are skipped and the field stays null.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.emotionGroupId = (Long)value;
                break;
            case 2:
                this.emotionGroupName = (String)value;
                break;
            case 3:
                this.emotionGroupSize = (Long)value;
                break;
            default:
                break;
        }
    }
}
