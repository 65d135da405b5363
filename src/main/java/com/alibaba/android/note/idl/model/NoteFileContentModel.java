/*
 * Describes a file attached in a note block: id, space id, name, type and size. decode assigns one
 * field per call by @FieldId 1 to 5. Absent fields stay null and unknown ids are ignored.
 */
package com.alibaba.android.note.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NoteFileContentModel implements FieldDecoder {
    @FieldId(1)
    public String fileId;
    @FieldId(2)
    public Long spaceId;
    @FieldId(3)
    public String fileName;
    /**
     * fileType is a String here, while NotePhotoContentModel uses an Integer fileType.
     */
    @FieldId(4)
    public String fileType;
    @FieldId(5)
    public Long fileSize;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            fileId = (String)fieldValue;
            break;
        case 2:
            spaceId = (Long)fieldValue;
            break;
        case 3:
            fileName = (String)fieldValue;
            break;
        case 4:
            fileType = (String)fieldValue;
            break;
        case 5:
            fileSize = (Long)fieldValue;
            break;
        }

    }
}
