/*
 * Holds a room id, an entity id and an owner id; decode sets the one named by the field id and
 * ignores any other id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class QuitRoomResultModel implements FieldDecoder {
    @FieldId(2)
    public String entityId;
    @FieldId(3)
    public Long ownerId;
    @FieldId(1)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomId = (String) value;
        } else if (fieldId == 2) {
            this.entityId = (String) value;
        } else if (fieldId == 3) {
            this.ownerId = (Long) value;
        }
    }
}
