/*
 * Reply to createSymlinkWithMeta: a string-keyed map of NewSymlinkData, which decode fills from
 * field 1. Other field numbers are ignored.
 */
package com.alibaba.taurus.todo.core.rpc.meta;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class CreateSymlinkWithMetaResponse implements FieldDecoder {

    @FieldId(1)
    public Map<String, NewSymlinkData> symlinkData;


    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                symlinkData = (Map<String, NewSymlinkData>) value;
                break;
            default:
                break;

        }
    }
}
