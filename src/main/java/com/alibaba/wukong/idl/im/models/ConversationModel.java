package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A conversation as the server sends it, built into a Conversation by buildConversation.
 */
public final class ConversationModel implements FieldDecoder {

    @FieldId(1)
    public BaseConversationModel baseConversation;

    @Override
    public void decode(final int number, final Object value) {
        switch (number) {
            case 1:
                baseConversation = (BaseConversationModel) value;
                break;
        }
    }
}
