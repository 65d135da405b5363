/*
 * Custom emotion list plus a version number, both set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.alibaba.android.dingtalkim.base.model.CustomEmotionModel;
import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CustomEmotionPackageModel implements FieldDecoder {
    @FieldId(1)
    public List<CustomEmotionModel> customEmotions;
    @FieldId(2)
    public Long version;

    /**
     * Tag 1 stores the list through an unchecked cast, so element types are checked only on
     * access. Tag 2 needs a Long.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.customEmotions = (List<CustomEmotionModel>)value;
                break;
            case 2:
                this.version = (Long)value;
                break;
            default:
                break;
        }
    }
}
