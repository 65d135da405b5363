/*
 * Decodes a card made of six string fields, from mediaId and url to title, content, imageUrl and
 * rule, each set by its field number in decode. UrlShareModel carries it as its second field.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ShareActionCardModel implements FieldDecoder {
    @FieldId(1)
    public String mediaId;
    @FieldId(2)
    public String url;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String content;
    @FieldId(5)
    public String imageUrl;
    @FieldId(6)
    public String rule;

    @Override
    public final void decode(int index, Object value) {
        // Every case returns right after its assignment, so one call sets at most one field, and
        // numbers outside 1 to 6 change nothing.
        switch (index) {
            case 1:
                this.mediaId = (String) value;
                return;
            case 2:
                this.url = (String) value;
                return;
            case 3:
                this.title = (String) value;
                return;
            case 4:
                this.content = (String) value;
                return;
            case 5:
                this.imageUrl = (String) value;
                return;
            case 6:
                this.rule = (String) value;
                return;
            default:
                return;
        }
    }
}
