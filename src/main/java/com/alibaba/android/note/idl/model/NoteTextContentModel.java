/*
 * Wraps a text block's string, set by decode for field id 1. Other ids leave it unchanged.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoteTextContentModel implements FieldDecoder {
    @FieldId(1)
    public String text;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            text = (String)fieldValue;
            break;
        }

    }
}
