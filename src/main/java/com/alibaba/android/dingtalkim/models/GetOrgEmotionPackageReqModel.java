package com.alibaba.android.dingtalkim.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * Request for the organisation packages: the ids of the orgs whose packages are held locally.
 */
public final class GetOrgEmotionPackageReqModel implements FieldDecoder {
    @FieldId(1)
    public List<Long> orgIds;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.orgIds = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
