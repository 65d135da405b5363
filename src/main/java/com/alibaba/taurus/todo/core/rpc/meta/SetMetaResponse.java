/*
 * Reply to setMeta: a media id (field 1) and a list of key strings (field 2). decode ignores any
 * other field number.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class SetMetaResponse implements FieldDecoder {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public List<String> keys;


    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                keys = (List<String>) value;
                break;
            default:
                break;

        }
    }
}
