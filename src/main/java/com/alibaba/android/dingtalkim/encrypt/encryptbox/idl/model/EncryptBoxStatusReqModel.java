/*
 * One organisation (and app) whose encryption box status is asked for in getEncryptBoxStatus;
 * decode fills each field by its FieldId tag.
 */
package com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class EncryptBoxStatusReqModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Long appId;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.appId = (Long) value;
                break;
            // Any tag other than 1 or 2 is ignored.
            default:
                break;
        }
    }
}
