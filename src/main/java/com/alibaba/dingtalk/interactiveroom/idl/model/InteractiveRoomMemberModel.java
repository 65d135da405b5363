/*
 * Describes one room member: user id, nick, avatar media id, seat number, several timing values
 * and a session id. decode fills one field per call, chosen by its FieldId number, so a full
 * member is built by calling it once for each field received.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class InteractiveRoomMemberModel implements FieldDecoder {
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(6)
    public Long currentTime;
    @FieldId(9)
    public Long keepAliveTime;
    @FieldId(2)
    public String nick;
    @FieldId(4)
    public Integer seatNo;
    @FieldId(8)
    public String sessionId;
    @FieldId(5)
    public Long startTime;
    @FieldId(7)
    public Long targetLeftTime;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int fieldId, Object value) {
        // Each case returns at once, so exactly one field changes per call; unknown ids fall to
        // default and leave the object untouched, and a null value resets the matching field to
        // null.
        switch (fieldId) {
            case 1:
                this.uid = (Long) value;
                return;
            case 2:
                this.nick = (String) value;
                return;
            case 3:
                this.avatarMediaId = (String) value;
                return;
            case 4:
                // The value must already be an Integer; a Long here throws ClassCastException
                // instead of being converted.
                this.seatNo = (Integer) value;
                return;
            case 5:
                this.startTime = (Long) value;
                return;
            case 6:
                this.currentTime = (Long) value;
                return;
            case 7:
                this.targetLeftTime = (Long) value;
                return;
            case 8:
                this.sessionId = (String) value;
                return;
            case 9:
                this.keepAliveTime = (Long) value;
                return;
            default:
                return;
        }
    }
}
