/*
 * Request pairing a conversation id with the user ids to check; decode fills both by tag.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CoopGroupCheckMembersRequestModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<Long> uids;

    /**
     * Tag 1 takes a String and tag 2 an unchecked List<Long>. Any other tag is ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cid = (String)value;
                break;
            case 2:
                this.uids = (List<Long>) value;
        }
    }

    public CoopGroupCheckMembersRequestModel() {
    }
}
