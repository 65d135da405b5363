/*
 * A quit notice for a room, carrying room and entity ids, a member list, an integer type, the
 * owner id and a room version; decode sets one field per call from its id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class QuitRoomNoticeModel implements FieldDecoder {
    @FieldId(2)
    public String entityId;
    @FieldId(3)
    public List<InteractiveRoomMemberModel> members;
    @FieldId(5)
    public Long ownerId;
    @FieldId(1)
    public String roomId;
    @FieldId(6)
    public Long roomVersion;
    /**
     * A plain Integer; decode checks no range, so any value it receives is stored as is.
     */
    @FieldId(4)
    public Integer type;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                this.roomId = (String) value;
                return;
            case 2:
                this.entityId = (String) value;
                return;
            case 3:
                // An unchecked cast: the list's elements are assumed to be
                // InteractiveRoomMemberModel and only fail when they are read.
                this.members = (List) value;
                return;
            case 4:
                this.type = (Integer) value;
                return;
            case 5:
                this.ownerId = (Long) value;
                return;
            case 6:
                this.roomVersion = (Long) value;
                return;
            default:
                return;
        }
    }
}
