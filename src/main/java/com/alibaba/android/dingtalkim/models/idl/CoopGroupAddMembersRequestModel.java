/*
 * Request to add members to a group, with a conversation id, user ids and organization ids to add,
 * each filled by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CoopGroupAddMembersRequestModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<Long> uids;
    @FieldId(3)
    public List<Long> toAddOrgIds;

    /**
     * Tags 2 and 3 use unchecked list casts, so element types are not verified when stored.
     * Unknown tags leave fields untouched.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cid = (String)value;
                break;
            case 2:
                this.uids = (List<Long>) value;
                break;
            case 3:
                this.toAddOrgIds = (List<Long>) value;
        }
    }

    public CoopGroupAddMembersRequestModel() {
    }
}
