/*
 * Value type of CreateSymlinkWithMetaResponse's map. It pairs originMediaId (field 1) with mediaId
 * (field 2), and decode ignores other field numbers.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class NewSymlinkData implements FieldDecoder {

    @FieldId(1)
    public String originMediaId;

    @FieldId(2)
    public String mediaId;


    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                originMediaId = (String) value;
                break;
            case 2:
                mediaId = (String) value;
                break;
            default:
                break;

        }
    }
}
