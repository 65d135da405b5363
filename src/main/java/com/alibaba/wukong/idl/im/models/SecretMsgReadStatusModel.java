/*
 * Pairs a secret message's msgId with its Integer read status, which decode sets from tags 1 and
 * 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 密信已读状态
 */
public final class SecretMsgReadStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long msgId;

    /**
     * @name 已读状态
     */
    @FieldId(2)
    public Integer readStatus;

    /**
     * Other tags are ignored, and both members stay null until their tags arrive, so unboxing them
     * early throws NullPointerException.
     */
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
