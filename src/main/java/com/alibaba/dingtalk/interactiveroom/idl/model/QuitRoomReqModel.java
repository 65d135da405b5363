/*
 * A request to leave a room: room and entity ids, a boolean flag and an integer type, each stored
 * by decode from its field id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class QuitRoomReqModel implements FieldDecoder {
    @FieldId(2)
    public String entityId;
    @FieldId(3)
    public Boolean forceAchieveTheGoal;
    @FieldId(1)
    public String roomId;
    @FieldId(4)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomId = (String) value;
        } else if (fieldId == 2) {
            this.entityId = (String) value;
        } else if (fieldId == 3) {
            // Stored as a Boolean object, so a null value, or no decode for id 3, leaves it null
            // rather than false.
            this.forceAchieveTheGoal = (Boolean) value;
        } else if (fieldId == 4) {
            this.type = (Integer) value;
        }
    }
}
