/*
 * Holds one member's read and click status for a message, filled one field at a time through
 * decode, where each index matches the FieldId number on the field it sets.
 */
package com.alibaba.taurus.im.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MessageMemberStatus implements FieldDecoder {
    @FieldId(value = 1)
    public String uid;
    @FieldId(value = 2)
    public String messageId;
    @FieldId(value = 3)
    public Integer readStatus;
    @FieldId(value = 4)
    public Integer clickStatus;

    @Override
    public void decode(int index, Object value) {
        // Each value is cast straight to the field's type, so a value of another type throws
        // ClassCastException; a null value clears the field, and unknown indexes are ignored.
        switch (index) {
            case 1:
                this.uid = (String) value;
                break;
            case 2:
                this.messageId = (String) value;
                break;
            case 3:
                this.readStatus = (Integer) value;
                break;
            case 4:
                this.clickStatus = (Integer) value;
                break;
            default:
                break;
        }
    }
}
