/*
 * Request model naming one chat context type plus an extension string; decode sets type from field
 * 1 and extension from field 2, and skips other numbers.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ChatContextRequestModel implements FieldDecoder {
    @FieldId(value = 1)
    public String type;

    @FieldId(value = 2)
    public String extension;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                type = (String) value;
                break;
            case 2:
                extension = (String) value;
                break;
            default:
        }
    }
}
