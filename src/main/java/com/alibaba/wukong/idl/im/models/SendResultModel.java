/*
 * Carries the reply to a sent message, namely its id, creation time, send status and GUID, each
 * set by decode from a field number and a value.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SendResultModel implements FieldDecoder {

    /**
     * 消息ID
     */
    @FieldId(1)
    public Long messageId;

    /**
     * 创建时间
     */
    @FieldId(2)
    public Long createdAt;

    /**
     * 消息发送状态
     */
    @FieldId(3)
    public SenderMessageStatusModel model;

    /**
     * 消息GUID
     */
    @FieldId(4)
    public String uuid;

    @Override
    public void decode(final int number, final Object value) {
        // Numbers 1 to 4 match the @FieldId values and any other number is ignored. A value of the
        // wrong type throws ClassCastException.
        switch(number) {
            case 1:
                messageId = (Long) value;
                break;

            case 2:
                createdAt = (Long) value;
                break;

            case 3:
                model = (SenderMessageStatusModel) value;
                break;

            case 4:
                uuid = (String) value;
                break;
        }
    }
}
