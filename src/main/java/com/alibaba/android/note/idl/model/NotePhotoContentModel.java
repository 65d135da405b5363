/*
 * Describes a photo in a note block: media id, size, numeric file type, file name, media auth
 * parameters and an extension map. decode fills each field by @FieldId 1 to 6 and ignores other
 * ids.
 */
package com.alibaba.android.note.idl.model;

import com.alibaba.wukong.idl.im.models.AuthMediaParam;
import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class NotePhotoContentModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;
    @FieldId(2)
    public Long picSize;
    @FieldId(3)
    public Integer fileType;
    @FieldId(4)
    public String filename;
    /**
     * The value must already be an AuthMediaParam object when decode is called; the cast does not
     * convert it.
     */
    @FieldId(5)
    public AuthMediaParam authMediaParam;
    @FieldId(6)
    public Map<String, String> extension;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch(fieldId) {
        case 1:
            mediaId = (String)fieldValue;
            break;
        case 2:
            picSize = (Long)fieldValue;
            break;
        case 3:
            fileType = (Integer)fieldValue;
            break;
        case 4:
            filename = (String)fieldValue;
            break;
        case 5:
            authMediaParam = (AuthMediaParam)fieldValue;
            break;
        case 6:
            extension = (Map<String, String>)fieldValue;
            break;
        }

    }
}
