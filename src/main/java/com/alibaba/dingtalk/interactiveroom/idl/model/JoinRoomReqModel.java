/*
 * A request to join a room: room and entity ids, a seat number, a target time and a force flag,
 * each set by decode from its field id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class JoinRoomReqModel implements FieldDecoder {
    @FieldId(2)
    public String entityId;
    @FieldId(5)
    public Boolean force;
    @FieldId(1)
    public String roomId;
    @FieldId(3)
    public Integer seatNo;
    @FieldId(4)
    public Integer targetTime;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomId = (String) value;
        } else if (fieldId == 2) {
            this.entityId = (String) value;
        } else if (fieldId == 3) {
            this.seatNo = (Integer) value;
        } else if (fieldId == 4) {
            this.targetTime = (Integer) value;
        } else if (fieldId == 5) {
            // A Boolean is required; null leaves force null rather than false, so readers must
            // check for null before unboxing it.
            this.force = (Boolean) value;
        }
    }
}
