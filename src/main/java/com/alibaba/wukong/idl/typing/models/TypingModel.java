/*
 * Holds one typing record for a conversation; decode fills conversationId, type and command from
 * field ids 1 to 3.
 */
package com.alibaba.wukong.idl.typing.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TypingModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Integer type;

    @FieldId(3)
    public Integer command;

    @Override
    public void decode(int field, Object value) {
        // Other ids are ignored; a null value clears the field, and a value of the wrong type
        // throws ClassCastException.
        switch (field) {
        case 1:
            conversationId = (String) value;
            break;
        case 2:
            type = (Integer) value;
            break;
        case 3:
            command = (Integer) value;
            break;
        default:
            break;
        }
    }
}
