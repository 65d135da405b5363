/*
 * Decoded form of a store banner. decode casts field 1 into imageMediaId and field 2 into
 * actionUrl and ignores other numbers, so a banner missing a field keeps null there.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class EmotionPackageBannerModel implements FieldDecoder {
    @FieldId(1)
    public String imageMediaId;
    @FieldId(2)
    public String actionUrl;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.imageMediaId = (String) value;
                break;
            case 2:
                this.actionUrl = (String) value;
                break;
            default:
                break;
        }
    }
}
