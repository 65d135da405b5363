/*
 * Wire model pairing a user id with a total version number; decode sets uid for ordinal 1 and
 * totalVersion for ordinal 2.
 */
package com.alibaba.android.dingtalk.circlebase.linkversion.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GetAllVersionModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;

    @FieldId(2)
    public Long totalVersion;

    @Override
    public void decode(int ordinal, Object value) {
        if (ordinal == 1) {
            this.uid = (Long) value;
        } else if (ordinal == 2) {
            this.totalVersion = (Long) value;
        } 
    }
    
}
