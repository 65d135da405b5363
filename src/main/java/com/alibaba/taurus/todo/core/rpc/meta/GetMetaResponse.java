/*
 * Reply to getMeta: a media id and its metadata as string pairs. decode assigns field 1 and field
 * 2 and ignores any other number.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class GetMetaResponse implements FieldDecoder {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public Map<String, String> metaInfo;


    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                metaInfo = (Map<String, String>) value;
                break;
            default:
                break;

        }
    }
}
