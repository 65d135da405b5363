/*
 * decode fills packageModel from field 1 and emotions from field 2, and ignores every other
 * number.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * A store package with the emotions it holds.
 */
public final class EmotionPackageDetailModel implements FieldDecoder {
    @FieldId(1)
    public EmotionPackageModel packageModel;
    @FieldId(2)
    public List<EmotionDetailModel> emotions;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.packageModel = (EmotionPackageModel) value;
                break;
            case 2:
                // The cast to a typed list is unchecked, so its elements are not checked here and
                // a wrong element type only fails when an element is read.
                this.emotions = (List<EmotionDetailModel>) value;
                break;
            default:
                break;
        }
    }
}
