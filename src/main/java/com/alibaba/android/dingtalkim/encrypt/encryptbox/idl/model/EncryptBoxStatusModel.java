package com.alibaba.android.dingtalkim.encrypt.encryptbox.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * The encryption box status of one organisation as the server answers it: the org, the status
 * (see BoxStatusEnum) and the version of that status.
 */
public class EncryptBoxStatusModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long version;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.version = (Long) value;
                break;
            default:
                break;
        }
    }
}
