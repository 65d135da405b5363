/*
 * Wraps the list of Msg entries passed to NoteInterface.msgToMemo. decode sets the list for field
 * 1 and ignores any other id.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MsgToMemoModel implements FieldDecoder {
    @FieldId(1)
    public List<Msg> msgList;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            msgList = (List<Msg>)fieldValue;
            break;
        }

    }
}
