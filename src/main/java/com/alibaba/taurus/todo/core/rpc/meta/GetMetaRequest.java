/*
 * Request for FileService.getMeta, naming a media id and a list of metadata keys, together with a
 * biz type and entity map.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class GetMetaRequest implements FieldDecoder {

    @FieldId(1)
    public String mediaId;

    @FieldId(2)
    public List<String> keys;

    @FieldId(3)
    public String bizType;

    @FieldId(4)
    public Map<String, String> bizEntity;


    @Override
    public void decode(int field, Object value) {
        // decode maps numbers 1 to 4 onto the fields in declaration order and drops unknown
        // numbers. Renumbering an @FieldId without changing the matching case stores the value in
        // the wrong field or loses it.
        switch (field) {
            case 1:
                mediaId = (String) value;
                break;
            case 2:
                keys = (List<String>) value;
                break;
            case 3:
                bizType = (String) value;
                break;
            case 4:
                bizEntity = (Map<String, String>) value;
                break;
            default:
                break;

        }
    }
}
