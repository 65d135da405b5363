/*
 * Describes where a friend request came from as an Integer source, a cid string and a description.
 * The fields are filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FriendRequestSourceModel implements FieldDecoder {
    @FieldId(3)
    public String sourceDesc;
    @FieldId(2)
    public String cid;
    @FieldId(1)
    public Integer source;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers other than 1 to 3 are ignored, and a mistyped value throws ClassCastException.
        switch(fieldNumber) {
            case 1:
                this.source = (Integer) value;
                break;
            case 2:
                this.cid = (String) value;
                break;
            case 3:
                this.sourceDesc = (String) value;
                break;
        }
    }
}
