/*
 * Fills its one field from decoded field/value pairs. Field 1 must carry a Long (or null) for
 * messageId, and other field numbers are ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 消息基础信息
 */
public final class BaseMessageModel implements FieldDecoder {

    /**
     * @name 消息id
     */
    @FieldId(1)
    public Long messageId;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.messageId = (Long) value;
                break;
        }
    }
}
