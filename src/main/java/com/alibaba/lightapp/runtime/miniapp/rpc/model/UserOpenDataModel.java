/*
 * Holds a user id alongside an open id and uid, plus an error message. decode assigns each String
 * field by FieldId and ignores other indexes.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class UserOpenDataModel implements FieldDecoder {

    @FieldId(1)
    public String userId;

    @FieldId(2)
    public String openId;

    @FieldId(3)
    public String uid;

    @FieldId(4)
    public String errMsg;

    @Override
    public void decode(int index, Object value) {
        // Every case casts to String, so non-String values throw ClassCastException, and a null
        // value clears the field.
        switch (index) {
            case 1:
                this.userId = (String) value;
                break;
            case 2:
                this.openId = (String) value;
                break;
            case 3:
                this.uid = (String) value;
                break;
            case 4:
                this.errMsg = (String) value;
                break;
        }
    }
}
