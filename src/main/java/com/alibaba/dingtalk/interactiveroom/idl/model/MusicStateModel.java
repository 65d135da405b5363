/*
 * Playback state for a room: the room ids, the menu id, the current track, play status, progress,
 * two timestamps, an operation type and a sync version. decode fills one field per call from its
 * id. The current track must arrive as an already built MusicModel, because it is only cast here.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MusicStateModel implements FieldDecoder {
    @FieldId(4)
    public MusicModel currentMusic;
    @FieldId(8)
    public Long currentTime;
    @FieldId(3)
    public String musicMenuId;
    @FieldId(9)
    public Integer operateType;
    @FieldId(5)
    public Integer playStatus;
    @FieldId(6)
    public Integer progress;
    @FieldId(7)
    public Long reportTime;
    @FieldId(1)
    public String roomEntityId;
    @FieldId(2)
    public String roomId;
    @FieldId(10)
    public Long syncVersion;

    @Override
    public void decode(int fieldId, Object value) {
        // Ids outside 1 to 10 reach default and leave the state unchanged.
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
                // A value that is not a MusicModel throws ClassCastException; null clears the
                // current track.
                this.currentMusic = (MusicModel) value;
                return;
            case 5:
                this.playStatus = (Integer) value;
                return;
            case 6:
                this.progress = (Integer) value;
                return;
            case 7:
                this.reportTime = (Long) value;
                return;
            case 8:
                this.currentTime = (Long) value;
                return;
            case 9:
                this.operateType = (Integer) value;
                return;
            case 10:
                this.syncVersion = (Long) value;
                return;
            default:
                return;
        }
    }
}
