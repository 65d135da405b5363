/*
 * Represents one chat message inside MsgToMemoModel. decode sets the id, content or sender name
 * for field numbers 1 to 3, leaves absent fields null and ignores other ids.
 */
package com.alibaba.android.note.idl.model;

import com.alibaba.wukong.im.model.ContentModel;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class Msg implements FieldDecoder {
    @FieldId(1)
    public Long msgId;
    @FieldId(2)
    public ContentModel content;
    @FieldId(3)
    public String senderName;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            msgId = (Long)fieldValue;
            break;
        case 2:
            content = (ContentModel)fieldValue;
            break;
        case 3:
            senderName = (String)fieldValue;
            break;
        }

    }
}
