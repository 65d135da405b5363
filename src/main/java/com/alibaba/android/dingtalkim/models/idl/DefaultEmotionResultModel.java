/*
 * Default emotion list plus a version and three package references (media id, auth media id and
 * URL), set by decode.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DefaultEmotionResultModel implements FieldDecoder {
    @FieldId(1)
    public List<DefaultEmotionModel> defaultEmotionModelList;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public String packageMediaId;
    @FieldId(4)
    public String packageAuthMediaId;
    @FieldId(5)
    public String packageUrl;

    /**
     * Tags 1 to 5 map to fields in order. Tag 1 stores the list unchecked and tag 2 requires a
     * Long. Any other tag is ignored.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.defaultEmotionModelList = (List<DefaultEmotionModel>)value;
                break;
            case 2:
                this.version = (Long)value;
                break;
            case 3:
                this.packageMediaId = (String)value;
                break;
            case 4:
                this.packageAuthMediaId = (String)value;
                break;
            case 5:
                this.packageUrl = (String)value;
                break;
            default:
        }
    }
}
