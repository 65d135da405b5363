/*
 * Request for FileService.createSymlinkWithMeta, carrying a list of origin media with metadata
 * plus a biz type and entity map.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class CreateSymlinkWithMetaRequest implements FieldDecoder {

    @FieldId(1)
    public List<OriginSymlinkWithMeta> createSymlinkInfo;

    @FieldId(2)
    public String bizType;

    @FieldId(3)
    public Map<String, String> bizEntity;


    @Override
    public void decode(int field, Object value) {
        // Field numbers must match the @FieldId values. Unknown numbers are ignored. A wrong
        // String value throws ClassCastException here, while list and map casts are unchecked and
        // fail only when their elements are read.
        switch (field) {
            case 1:
                createSymlinkInfo = (List<OriginSymlinkWithMeta>) value;
                break;
            case 2:
                bizType = (String) value;
                break;
            case 3:
                bizEntity = (Map<String, String>) value;
                break;
            default:
                break;

        }
    }
}
