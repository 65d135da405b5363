/*
 * Dynamic emotion search result with a list of emotions, a cursor, a hasMore flag and a factor,
 * set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DynamicEmotionSearchModel implements FieldDecoder {
    @FieldId(1)
    public List<DynamicEmotionModel> dynamicEmotions;
    @FieldId(2)
    public Long cursor;
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(4)
    public Long factor;

    /**
     * Tags 2 and 4 need Long values and tag 3 a Boolean. hasMore stays null, not false, when tag 3
     * is missing.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.dynamicEmotions = (List<DynamicEmotionModel>)value;
                break;
            case 2:
                this.cursor = (Long)value;
                break;
            case 3:
                this.hasMore = (Boolean)value;
                break;
            case 4:
                this.factor = (Long)value;
                break;
            default:
        }
    }
}
