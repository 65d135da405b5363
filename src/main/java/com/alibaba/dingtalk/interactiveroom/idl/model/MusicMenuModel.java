/*
 * A music menu: its id and its list of tracks, set by decode from field ids 1 and 2.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MusicMenuModel implements FieldDecoder {
    @FieldId(2)
    public List<MusicModel> musicList;
    @FieldId(1)
    public String musicMenuId;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.musicMenuId = (String) value;
        } else if (fieldId == 2) {
            // This cast does not check the elements; they are assumed to be MusicModel objects.
            this.musicList = (List) value;
        }
    }
}
