/*
 * Default group icon sets: avatar and sticker lists, a latest version and a validity time, all
 * filled through decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DefaultGroupIconsModel implements FieldDecoder {
    @FieldId(1)
    public List<DefaultAvatarsModel> avatars;
    @FieldId(2)
    public List<DefaultStickersModel> stickers;
    @FieldId(3)
    public Long latestVersion;
    /**
     * A Long value whose unit and range are not enforced here.
     */
    @FieldId(4)
    public Long validTime;

    /**
     * Tags 1 and 2 are unchecked list casts. Tags 3 and 4 need Long values, so Integer input
     * throws ClassCastException.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.avatars = (List<DefaultAvatarsModel>)value;
                break;
            case 2:
                this.stickers = (List<DefaultStickersModel>)value;
                break;
            case 3:
                this.latestVersion = (Long)value;
                break;
            case 4:
                this.validTime = (Long)value;
                break;
            default:
        }
    }

    public DefaultGroupIconsModel() {
    }
}
