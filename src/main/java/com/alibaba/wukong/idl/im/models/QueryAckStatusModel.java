/*
 * Names one messageId and the openIds whose ack status is queried, and decode sets each from its
 * tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * @name 查询消息ack状态的结构体
 */
public final class QueryAckStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long messageId;

    @FieldId(2)
    public List<Long> openIds;

    /**
     * The openIds list is stored as given, with its element type unchecked. Unknown tags are
     * ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.messageId = (Long) value;
                break;
            case 2:
                this.openIds = (List<Long>) value;
                break;
        }
    }
}
