/*
 * Describes a checkbox line in a note, holding its checked flag and its text. decode fills field 1
 * or 2 and ignores other ids.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoteCheckboxModel implements FieldDecoder {
    @FieldId(1)
    public Boolean isChecked;
    @FieldId(2)
    public String text;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            isChecked = (Boolean)fieldValue;
            break;
        case 2:
            text = (String)fieldValue;
            break;
        }

    }
}
