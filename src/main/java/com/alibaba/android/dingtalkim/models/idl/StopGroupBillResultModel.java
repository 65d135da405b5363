/*
 * decode stores the groupBillId string for field 1 and the Long creatorUid for field 2, and
 * ignores any other field number.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class StopGroupBillResultModel implements FieldDecoder {
    @FieldId(1)
    public String groupBillId;
    @FieldId(2)
    public Long creatorUid;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.groupBillId = (String) value;
                return;
            case 2:
                this.creatorUid = (Long) value;
                return;
            default:
                return;
        }
    }
}
