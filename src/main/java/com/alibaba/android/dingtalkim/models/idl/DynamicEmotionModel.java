/*
 * Dynamic emotion entry: id, media id and size, thumbnail URL and size, an auth media id and a
 * source label, set by decode for tags 1 to 9.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DynamicEmotionModel implements FieldDecoder {
    @FieldId(1)
    public String dynamicEmotionId;
    @FieldId(2)
    public String mediaId;
    /**
     * Full-size dimensions as boxed Integers, separate from the thumbnail dimensions in tags 6 and
     * 7. Either may be null if not sent.
     */
    @FieldId(3)
    public Integer width;
    @FieldId(4)
    public Integer height;
    @FieldId(5)
    public String thumbUrl;
    @FieldId(6)
    public Integer thumbWidth;
    @FieldId(7)
    public Integer thumbHeight;
    @FieldId(8)
    public String authMediaId;
    @FieldId(9)
    public String source;

    /**
     * Each case casts to its field's boxed type, so a width sent as a Long would throw
     * ClassCastException. Unknown tags fall into an empty default.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.dynamicEmotionId = (String)value;
                break;
            case 2:
                this.mediaId = (String)value;
                break;
            case 3:
                this.width = (Integer)value;
                break;
            case 4:
                this.height = (Integer)value;
                break;
            case 5:
                this.thumbUrl = (String)value;
                break;
            case 6:
                this.thumbWidth = (Integer)value;
                break;
            case 7:
                this.thumbHeight = (Integer)value;
                break;
            case 8:
                this.authMediaId = (String)value;
                break;
            case 9:
                this.source = (String)value;
                break;
            default:
        }
    }
}
