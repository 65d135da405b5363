/*
 * A request to operate on music in a room: room and entity ids, menu and track ids, a progress
 * value and an operation type, each set by decode from its FieldId number.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MusicOperationReqModel implements FieldDecoder {
    @FieldId(4)
    public String musicId;
    @FieldId(3)
    public String musicMenuId;
    @FieldId(6)
    public Integer operateType;
    @FieldId(5)
    public Integer progress;
    @FieldId(1)
    public String roomEntityId;
    @FieldId(2)
    public String roomId;

    @Override
    public void decode(int fieldId, Object value) {
        // Each case returns right after its assignment, so only one field changes per call; ids
        // outside 1 to 6 reach default and do nothing.
        switch (fieldId) {
            case 1:
                this.roomEntityId = (String) value;
                return;
            case 2:
                this.roomId = (String) value;
                return;
            case 3:
                this.musicMenuId = (String) value;
                return;
            case 4:
                this.musicId = (String) value;
                return;
            case 5:
                this.progress = (Integer) value;
                return;
            case 6:
                this.operateType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
