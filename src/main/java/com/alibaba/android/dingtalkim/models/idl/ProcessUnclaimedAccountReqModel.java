/*
 * Holds a request decoded field by field. decode gets each field's number and value, stores the
 * value in the field whose FieldId matches, and ignores numbers it does not know.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ProcessUnclaimedAccountReqModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public List<String> staffIds;
    @FieldId(3)
    public String rpcUuid;

    @Override
    public final void decode(int index, Object value) {
        // The raw List cast does not check element types, so a wrong element type only shows up
        // when an element is read as a String.
        switch (index) {
            case 1:
                this.cid = (String) value;
                return;
            case 2:
                this.staffIds = (List) value;
                return;
            case 3:
                this.rpcUuid = (String) value;
                return;
            default:
                return;
        }
    }
}
