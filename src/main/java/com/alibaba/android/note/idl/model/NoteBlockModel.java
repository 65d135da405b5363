/*
 * Describes one block of note content: an id, an integer type, and five optional content slots for
 * text, photo, file, checkbox and dividing line. decode assigns each by field number. Which slot
 * is filled depends on what was sent, and nothing here checks it against type.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoteBlockModel implements FieldDecoder {
    @FieldId(1)
    public String blockId;
    /**
     * type is a raw Integer, not an enum, so any value is kept as received.
     */
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public NoteTextContentModel textContent;
    @FieldId(4)
    public NotePhotoContentModel photoContent;
    @FieldId(5)
    public NoteFileContentModel fileContent;
    @FieldId(6)
    public NoteCheckboxModel checkbox;
    @FieldId(7)
    public NoteDividingLineModel dividingLine;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            blockId = (String)fieldValue;
            break;
        case 2:
            type = (Integer)fieldValue;
            break;
        case 3:
            textContent = (NoteTextContentModel)fieldValue;
            break;
        case 4:
            photoContent = (NotePhotoContentModel)fieldValue;
            break;
        case 5:
            fileContent = (NoteFileContentModel)fieldValue;
            break;
        case 6:
            checkbox = (NoteCheckboxModel)fieldValue;
            break;
        case 7:
            dividingLine = (NoteDividingLineModel)fieldValue;
            break;
        }

    }
}
