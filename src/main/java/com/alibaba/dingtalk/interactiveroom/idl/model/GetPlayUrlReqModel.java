/*
 * A request holding only a music id; decode stores the value for field id 1 and ignores every
 * other id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GetPlayUrlReqModel implements FieldDecoder {
    @FieldId(1)
    public String musicId;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.musicId = (String) value;
        }
    }
}
