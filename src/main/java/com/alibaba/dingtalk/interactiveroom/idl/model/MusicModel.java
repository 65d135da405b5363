/*
 * One track: id, name, artist list and duration, each filled by decode from its field id; any
 * other id leaves the object unchanged.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class MusicModel implements FieldDecoder {
    @FieldId(3)
    public List<String> artists;
    @FieldId(4)
    public Integer duration;
    @FieldId(1)
    public String musicId;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.musicId = (String) value;
        } else if (fieldId == 2) {
            this.name = (String) value;
        } else if (fieldId == 3) {
            // The cast only confirms a List; artist entries are taken as Strings without any
            // check.
            this.artists = (List) value;
        } else if (fieldId == 4) {
            this.duration = (Integer) value;
        }
    }
}
