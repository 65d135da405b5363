package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A conversation that changed while the long link was down, as a reconnect hands it back.
 */
public final class ConversationNotificationModel implements FieldDecoder {

    @FieldId(1)
    public ConversationModel conversation;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversation = (ConversationModel) value;
                break;
        }
    }
}
