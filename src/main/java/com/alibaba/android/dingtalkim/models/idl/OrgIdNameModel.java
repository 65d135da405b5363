package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * An organisation by id and name, with its certification level, as the server sends it (the
 * IDL form of OrgIdNameObject).
 */
public class OrgIdNameModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String orgName;
    @FieldId(3)
    public Integer authLevel;

    /**
     * Unknown tags are ignored; a value of the wrong type throws ClassCastException.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgId = (Long) value;
                break;
            case 2:
                this.orgName = (String) value;
                break;
            case 3:
                this.authLevel = (Integer) value;
        }
    }
}
