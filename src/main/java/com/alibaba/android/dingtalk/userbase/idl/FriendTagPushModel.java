/*
 * Describes a change to one friend's tag as a uid, an Integer status, the tag and a previous tag.
 * It is filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FriendTagPushModel implements FieldDecoder {
    /**
     * oldTag is a separate field 4; decoding tag in field 3 leaves it unchanged.
     */
    @FieldId(4)
    public String oldTag;
    @FieldId(3)
    public String tag;
    @FieldId(2)
    public Integer status;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Unknown numbers are ignored. A value of the wrong type throws ClassCastException.
        switch(fieldNumber) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.tag = (String) value;
                break;
            case 4:
                this.oldTag = (String) value;
                break;
        }
    }
}
