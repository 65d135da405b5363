/*
 * Holds one upload request whose public fields are filled by decode, which maps each numeric field
 * id to the field annotated with that id.
 */
package com.alibaba.wukong.idl.log.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class UploadModel implements FieldDecoder {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public Long timestamp;

    @FieldId(3)
    public Map<String, String> callbackParams;

    @FieldId(4)
    public Integer callbackType;

    @FieldId(5)
    public Integer zip;

    @Override
    public void decode(int field, Object value) {
        // Unknown ids are ignored; a null value clears the field, and a mismatched type throws
        // ClassCastException at the cast.
        switch (field) {
        case 1:
            mediaId = (String) value;
            break;
        case 2:
            timestamp = (Long) value;
            break;
        case 3:
            // Unchecked cast: map entries are not type-checked until they are read.
            callbackParams = (Map<String, String>) value;
            break;
        case 4:
            callbackType = (Integer) value;
            break;
        case 5:
            zip = (Integer) value;
            break;
        default:
            break;
        }
    }
}
