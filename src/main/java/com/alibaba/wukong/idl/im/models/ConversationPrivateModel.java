package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

/**
 * The user's own settings of a conversation, as a reconnect hands them back.
 */
public final class ConversationPrivateModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Map<String, String> extension;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.extension = (Map<String, String>) value;
                break;
        }
    }
}
