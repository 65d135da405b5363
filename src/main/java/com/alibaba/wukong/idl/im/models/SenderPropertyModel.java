/*
 * Describes extra properties of a message sender. decode assigns each incoming value to the field
 * with the matching @FieldId and ignores numbers it does not know.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 消息发送方扩展属性
 */
public final class SenderPropertyModel implements FieldDecoder {

    /**
     * 标签
     */
    @FieldId(1)
    public Long tag;

    /**
     * 扩展标签
     */
    @FieldId(2)
    public String extTag;

    /**
     * 用户类型
     */
    @FieldId(3)
    public Integer userType;

    /**
     * 发送方头像mediaId
     */
    @FieldId(4)
    public String avatarMediaId;

    @Override
    public void decode(int number, Object value) {
        // Each assignment casts to the field's type. For example, a Long passed for number 3 or an
        // Integer passed for number 1 throws ClassCastException.
        switch(number){
            case 1:
                tag = (Long) value;
                break;
            case 2:
                extTag = (String) value;
                break;
            case 3:
                userType = (Integer) value;
                break;
            case 4:
                avatarMediaId = (String) value;
                break;
        }
    }
}
