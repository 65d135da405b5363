/*
 * Records one member's status for a message, keyed by an OpenIdExModel and a messageId, with
 * decode filling each member by FieldId.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 成员的消息状态
 */
public final class MemberMessageStatusModel implements FieldDecoder {

    /**
     * Nested identity model. decode stores the object passed in, so it must already be built.
     */
    @FieldId(1)
    public OpenIdExModel openIdEx;

    @FieldId(2)
    public Integer status;

    @FieldId(3)
    public Integer reachStatus;

    @FieldId(4)
    public Long messageId;

    /**
     * Tags 2 and 3 both take Integer, so a swapped tag would not fail a cast. Only the tag numbers
     * keep status and reachStatus apart.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.openIdEx = (OpenIdExModel) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
            case 3:
                this.reachStatus = (Integer) value;
                break;
            case 4:
                this.messageId = (Long) value;
                break;
        }
    }
}
