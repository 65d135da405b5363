/*
 * Describes a change to a conversation's ban-words whitelist: the affected openIds, the operation
 * type and a notification message. decode sets each field from the matching @FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class UpdateBanWordsWhitelistModel implements FieldDecoder {
    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * openId列表
     */
    @FieldId(2)
    public List<Long> openIds;

    /**
     * 操作类型
     */
    @FieldId(3)
    public Integer type;

    /**
     * 通知消息
     */
    @FieldId(4)
    public SendMessageModel sendMessageModel;

    @Override
    public void decode(final int number, final Object value) {
        // Numbers outside 1 to 4 are ignored, and a value of the wrong type throws
        // ClassCastException at its cast.
        switch (number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                // Only the List type is checked, so non-Long elements fail later, when they are
                // read.
                openIds = (List<Long>)value;
                break;
            case 3:
                type = (Integer)value;
                break;
            case 4:
                sendMessageModel = (SendMessageModel)value;
                break;
        }
    }
}
