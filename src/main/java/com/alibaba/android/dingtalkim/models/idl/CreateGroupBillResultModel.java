/*
 * Result of creating a group bill, holding the bill id and the creator's user id.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CreateGroupBillResultModel implements FieldDecoder {
    @FieldId(1)
    public String groupBillId;
    @FieldId(2)
    public Long creatorUid;

    /**
     * Tag 1 expects a String and tag 2 a Long, so an Integer for tag 2 would throw
     * ClassCastException. Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                groupBillId = (String) value;
                break;
            case 2:
                creatorUid = (Long) value;
                break;
            default:
                break;
        }
    }
}
