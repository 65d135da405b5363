/*
 * Wraps a versioned list of RecommendEmotionDetailModel entries; decode assigns the list and the
 * Long version by field number and ignores any other index.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RecommendEmotionModel implements FieldDecoder {
    @FieldId(1)
    public List<RecommendEmotionDetailModel> recommendEmotionDetails;
    @FieldId(2)
    public Long version;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                // The list is assigned as received, and its elements are only cast to
                // RecommendEmotionDetailModel when read.
                this.recommendEmotionDetails = (List) value;
                return;
            case 2:
                this.version = (Long) value;
                return;
            default:
                return;
        }
    }
}
