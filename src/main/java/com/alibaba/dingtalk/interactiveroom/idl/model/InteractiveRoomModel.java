/*
 * A snapshot of a room: ids, seat count, status, members, owner, timing, current music, music
 * menu, a goal pop-up, a string map and a version. decode stores one field per call by id. Nested
 * values for ids 5, 9, 10 and 11 must arrive already decoded as their model objects, because
 * decode only casts them.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;
import java.util.Map;

import taurus.FieldDecoder;

public final class InteractiveRoomModel implements FieldDecoder {
    @FieldId(10)
    public MusicStateModel currentMusicModel;
    @FieldId(7)
    public Long currentTime;
    @FieldId(2)
    public String entityId;
    @FieldId(12)
    public Map<String, String> grayKeyMap;
    @FieldId(5)
    public List<InteractiveRoomMemberModel> members;
    @FieldId(9)
    public MusicMenuModel musicMenuModel;
    @FieldId(8)
    public Long ownerId;
    @FieldId(11)
    public AchieveGoalPopUpModel popUpModel;
    @FieldId(1)
    public String roomId;
    @FieldId(4)
    public Integer roomStatus;
    @FieldId(13)
    public Long roomVersion;
    @FieldId(3)
    public Integer seatCount;
    @FieldId(6)
    public Long startTime;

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
                this.seatCount = (Integer) value;
                return;
            case 4:
                this.roomStatus = (Integer) value;
                return;
            case 5:
                // The raw List cast checks only that the value is a List; its elements are not
                // checked, so a wrong element type shows up later as ClassCastException when a
                // member is read.
                this.members = (List) value;
                return;
            case 6:
                this.startTime = (Long) value;
                return;
            case 7:
                this.currentTime = (Long) value;
                return;
            case 8:
                this.ownerId = (Long) value;
                return;
            case 9:
                // Nested models are cast, not decoded, here; passing raw field data instead of a
                // MusicMenuModel throws ClassCastException.
                this.musicMenuModel = (MusicMenuModel) value;
                return;
            case 10:
                this.currentMusicModel = (MusicStateModel) value;
                return;
            case 11:
                this.popUpModel = (AchieveGoalPopUpModel) value;
                return;
            case 12:
                // Same unchecked cast as members: keys and values are taken as Strings without any
                // check.
                this.grayKeyMap = (Map) value;
                return;
            case 13:
                this.roomVersion = (Long) value;
                return;
            default:
                return;
        }
    }
}
