package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * An organization's encryption key as getKeyByCorpId returns it: the same parts that updateOrgKey
 * sends (org, read key and its salt, org key).
 */
public final class EncryptionModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String corpId;
    @FieldId(3)
    public String readKey;
    @FieldId(4)
    public String readKeySalt;
    @FieldId(5)
    public String orgKey;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.corpId = (String) value;
                break;
            case 3:
                this.readKey = (String) value;
                break;
            case 4:
                this.readKeySalt = (String) value;
                break;
            case 5:
                this.orgKey = (String) value;
                break;
            default:
                break;
        }
    }
}
