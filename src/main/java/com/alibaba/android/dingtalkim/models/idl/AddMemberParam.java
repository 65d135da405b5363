package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * IDL request that adds the given users to a scene group (the wire form of AddMemberInfo).
 */
public class AddMemberParam implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<Long> uids;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.uids = (List<Long>) value;
                break;
            default:
                break;
        }
    }
}
