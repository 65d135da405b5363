/*
 * decode sets the org id, version, availability and nested package from fields 1 to 4. The package
 * arrives already decoded as an EmotionPackageModel, and this class only casts it.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A package an organisation gives its members, with the org's version of it.
 */
public final class OrgEmotionPackageModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public Boolean available;
    /**
     * available is boxed, so it is null when field 3 is absent, which is neither true nor false.
     */
    @FieldId(4)
    public EmotionPackageModel packageModel;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.version = (Long) value;
                break;
            case 3:
                this.available = (Boolean) value;
                break;
            case 4:
                this.packageModel = (EmotionPackageModel) value;
                break;
            default:
                break;
        }
    }
}
