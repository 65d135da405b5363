/*
 * Pairs a message id with a text content string. decode fills them for field ids 1 and 2, and a
 * field that is never sent stays null.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MsgToNoteModel implements FieldDecoder {
    @FieldId(1)
    public Long msgId;
    @FieldId(2)
    public String content;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            msgId = (Long)fieldValue;
            break;
        case 2:
            content = (String)fieldValue;
            break;
        }

    }
}
