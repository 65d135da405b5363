/*
 * Describes a change of a conversation's ban-words type, together with a nested SendMessageModel
 * notification. decode fills the three fields from numbers 1 to 3 and ignores any other number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 禁言类型更新
 */
public final class UpdateBanWordsTypeModel implements FieldDecoder {

    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * 禁言类型
     */
    @FieldId(2)
    public Integer banWordsType;

    /**
     * 通知消息
     */
    @FieldId(3)
    public SendMessageModel sendMessageModel;

    @Override
    public void decode(final int number, final Object value) {
        switch (number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                banWordsType = (Integer)value;
                break;
            case 3:
                // The nested model is stored as the object passed in, so no copy is made.
                sendMessageModel = (SendMessageModel)value;
                break;
        }
    }
}
