/*
 * Pairs a msgId with an openId, both Long, which decode sets from tags 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name openID 消息ID
 */
public final class QuerySecretMsgReadStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long msgId;

    @FieldId(2)
    public Long openId;

    /**
     * Both tags carry Long, so the tag number alone decides which member is set. Other tags are
     * ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.msgId = (Long) value;
                break;
            case 2:
                this.openId = (Long) value;
                break;
        }
    }
}
