package com.alibaba.android.dingtalkim.base.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * One emotion that a user added to his own favourites: its id, its media and the auth code that
 * reads it.
 */
public final class CustomEmotionModel implements FieldDecoder {
    @FieldId(1)
    public Long emotionId;
    @FieldId(2)
    public String mediaId;
    @FieldId(3)
    public String authMediaId;
    @FieldId(4)
    public String authCode;
    @FieldId(5)
    public String extension;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.emotionId = (Long) value;
                break;
            case 2:
                this.mediaId = (String) value;
                break;
            case 3:
                this.authMediaId = (String) value;
                break;
            case 4:
                this.authCode = (String) value;
                break;
            case 5:
                this.extension = (String) value;
                break;
            default:
                break;
        }
    }
}
