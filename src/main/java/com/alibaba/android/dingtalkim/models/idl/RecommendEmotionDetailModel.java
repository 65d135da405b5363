/*
 * Named group of media ids decoded field by field: index 1 sets name and index 2 sets the mediaIds
 * list. RecommendEmotionModel holds a list of these.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RecommendEmotionDetailModel implements FieldDecoder {
    @FieldId(1)
    public String name;
    @FieldId(2)
    public List<String> mediaIds;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.name = (String) value;
                return;
            case 2:
                this.mediaIds = (List) value;
                return;
            default:
                return;
        }
    }
}
