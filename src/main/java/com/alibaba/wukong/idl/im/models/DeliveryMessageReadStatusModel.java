/*
 * Holds one message id and its read status as decode sets them by field number; both are boxed, so
 * an unsent field stays null, and a value of another type throws ClassCastException.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 投递消息已读状态
 */
public final class DeliveryMessageReadStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long msgId;

    /**
     * @name 已读状态
     */
    @FieldId(2)
    public Integer readStatus;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.msgId = (Long) value;
                break;
            case 2:
                this.readStatus = (Integer) value;
                break;
        }
    }
}
