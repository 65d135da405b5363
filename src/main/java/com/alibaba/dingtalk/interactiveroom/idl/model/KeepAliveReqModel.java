/*
 * A keep-alive request naming a room by entity id and room id; decode maps id 1 to the entity id
 * and id 2 to the room id, and ignores all other ids.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class KeepAliveReqModel implements FieldDecoder {
    @FieldId(1)
    public String roomEntityId;
    @FieldId(2)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomEntityId = (String) value;
        } else if (fieldId == 2) {
            this.roomId = (String) value;
        }
    }
}
