/*
 * Holds a decoded mediaId map. The decoder hands each field number and value to decode, which
 * keeps field 1 and ignores every other number.
 */
package com.alibaba.taurus.disk.core.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class FileForwardRequest implements FieldDecoder {

    @FieldId(1)
    public Map<String, String> mediaId;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch (fieldNumber) {
            case 1:
                this.mediaId = (Map<String, String>)value;
            default:
        }
    }
}
