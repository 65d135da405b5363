/*
 * Default sticker entry holding a single media id.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DefaultStickersModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;

    /**
     * Tag 1 falls through to an empty default, so it behaves like a break. Other tags are ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                mediaId = (String)value;
            default:
        }
    }
}
