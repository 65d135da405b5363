/*
 * Holds a note's list of NoteBlockModel blocks in order, set by decode for field id 1. Other ids
 * are ignored.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class NoteContentModel implements FieldDecoder {
    @FieldId(1)
    public List<NoteBlockModel> blocks;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            blocks = (List<NoteBlockModel>)fieldValue;
            break;
        }

    }
}
