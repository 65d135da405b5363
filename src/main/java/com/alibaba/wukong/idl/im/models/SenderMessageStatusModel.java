/*
 * Holds the unread and total counts for a sent message, filled by decode, which stores each value
 * in the field whose @FieldId matches the number given.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SenderMessageStatusModel implements FieldDecoder {

    /**
     * 未读人数
     */
    @FieldId(1)
    public Integer unReadCount;

    /**
     * 总人数
     */
    @FieldId(2)
    public Integer totalCount;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                unReadCount = (Integer) value;
                break;
            case 2:
                totalCount = (Integer) value;
                break;
        }
    }

}
