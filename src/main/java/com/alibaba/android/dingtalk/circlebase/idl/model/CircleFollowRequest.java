/*
 * Request to follow a user, carrying four boxed fields that name the followed user: id, phone
 * country code, phone number and encrypted id. decode sets each field from its ordinal, 1 through
 * 4, in that order.
 */
package com.alibaba.android.dingtalk.circlebase.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class CircleFollowRequest implements FieldDecoder {
    /**
     * 被关注用户id
     */
    @FieldId(1)
    public Long uid;
    /**
     * 被关注用户手机号国际区号
     */
    @FieldId(2)
    public String stateCode;
    /**
     * 被关注用户手机号
     */
    @FieldId(3)
    public String mobile;
    /**
     * 被关注用户id密文
     */
    @FieldId(4)
    public String uidCipher;

    /**
     * (non-Javadoc)
     * @see taurus.FieldDecoder#decode(int, Object)
     */
    @Override
    public void decode(int ordinal, Object value) {
        // A value of the wrong type throws ClassCastException here, and a null value simply clears
        // the field.
        if (ordinal == 1) {
            this.uid = (Long) value;
        } else if (ordinal == 2) {
            this.stateCode = (String) value;
        } else if (ordinal == 3) {
            this.mobile = (String) value;
        } else if (ordinal == 4) {
            this.uidCipher = (String) value;
        }
    }

}
