/*
 * decode maps field numbers 1 to 6, in declaration order, onto the id, name, type, media id, auth
 * media id and auth code. Each value is cast to its field's type, and any other number leaves the
 * object untouched.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One emotion of a package: its media and the auth code that reads it.
 */
public final class EmotionDetailModel implements FieldDecoder {
    @FieldId(1)
    public Long emotionId;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Integer type;
    @FieldId(4)
    public String emotionMediaId;
    @FieldId(5)
    public String authMediaId;
    @FieldId(6)
    public String authCode;

    @Override
    public void decode(int tag, Object value) {
        // Each case assigns without merging, so a number decoded twice keeps the last value, and a
        // mistyped value throws ClassCastException.
        switch (tag) {
            case 1:
                this.emotionId = (Long) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.type = (Integer) value;
                break;
            case 4:
                this.emotionMediaId = (String) value;
                break;
            case 5:
                this.authMediaId = (String) value;
                break;
            case 6:
                this.authCode = (String) value;
                break;
            default:
                break;
        }
    }
}
