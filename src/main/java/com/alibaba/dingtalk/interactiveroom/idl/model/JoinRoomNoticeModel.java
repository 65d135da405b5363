/*
 * A notice of a room join, carrying room and entity ids, the member list, the owner id and a room
 * version; decode sets one field per call from its id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class JoinRoomNoticeModel implements FieldDecoder {
    @FieldId(2)
    public String entityId;
    @FieldId(3)
    public List<InteractiveRoomMemberModel> members;
    @FieldId(4)
    public Long ownerId;
    @FieldId(1)
    public String roomId;
    @FieldId(5)
    public Long roomVersion;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.roomId = (String) value;
        } else if (fieldId == 2) {
            this.entityId = (String) value;
        } else if (fieldId == 3) {
            // Only the List itself is type-checked; its elements are assumed to be
            // InteractiveRoomMemberModel objects.
            this.members = (List) value;
        } else if (fieldId == 4) {
            this.ownerId = (Long) value;
        } else if (fieldId == 5) {
            this.roomVersion = (Long) value;
        }
    }
}
