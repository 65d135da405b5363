/*
 * Request for FileService.setMeta. Unlike GetMetaRequest, metaInfo is field 1 and mediaId field 2,
 * so these numbers must not be copied from that class.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class SetMetaRequest implements FieldDecoder {

    @FieldId(1)
    public Map<String, String> metaInfo;

    @FieldId(2)
    public String mediaId;

    @FieldId(3)
    public String bizType;

    @FieldId(4)
    public Map<String, String> bizEntity;


    @Override
    public void decode(int field, Object value) {
        // Each case must keep the same number as its field's @FieldId. Unknown numbers are
        // ignored, and the map casts are unchecked.
        switch (field) {
            case 1:
                metaInfo = (Map<String, String>) value;
                break;
            case 2:
                mediaId = (String) value;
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
