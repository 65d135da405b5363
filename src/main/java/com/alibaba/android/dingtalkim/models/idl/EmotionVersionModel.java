/*
 * decode puts field 1 into defaultVersion and field 2 into customVersion and ignores other
 * numbers. The same object is the request that ImgResIService.getEmotionByVersions takes.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * The local versions of the emotion sets, sent to learn which changed.
 */
public final class EmotionVersionModel implements FieldDecoder {
    @FieldId(1)
    public Long defaultVersion;
    @FieldId(2)
    public Long customVersion;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.defaultVersion = (Long) value;
                break;
            case 2:
                this.customVersion = (Long) value;
                break;
            default:
                break;
        }
    }
}
