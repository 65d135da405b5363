/*
 * A response holding only a play URL string; decode sets it for field id 1 and drops any other
 * field.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GetPlayUrlRspModel implements FieldDecoder {
    @FieldId(1)
    public String playUrl;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.playUrl = (String) value;
        }
    }
}
