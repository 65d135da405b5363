/*
 * Default avatar entry holding only a media id.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DefaultAvatarsModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;

    /**
     * Only tag 1 is read, cast to String. Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                mediaId = (String)value;
                break;
            default:
                break;
        }
    }
}
