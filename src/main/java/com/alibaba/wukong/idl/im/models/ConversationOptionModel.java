package com.alibaba.wukong.idl.im.models;

import taurus.FieldDecoder;

/**
 * 会话选项: carried with a sent message; no field of it is read or set by the app.
 */
public final class ConversationOptionModel implements FieldDecoder {

    @Override
    public void decode(int number, Object value) {
        // No field is known, so every number is ignored.
    }
}
