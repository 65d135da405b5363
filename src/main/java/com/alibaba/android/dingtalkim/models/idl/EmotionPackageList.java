/*
 * decode sets packageList from field 1 and version from field 2 and ignores other numbers. A field
 * absent from the answer stays null, so version must be checked before it is unboxed.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * A page of store packages with the list version the server answered for.
 */
public final class EmotionPackageList implements FieldDecoder {
    @FieldId(1)
    public List<EmotionPackageModel> packageList;
    @FieldId(2)
    public Long version;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.packageList = (List<EmotionPackageModel>) value;
                break;
            case 2:
                this.version = (Long) value;
                break;
            default:
                break;
        }
    }
}
