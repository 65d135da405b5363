/*
 * Translation request with query text, from and to languages, a scene, an orgId, extension text,
 * an attributes map and a langConfigVersion. decode sets each by field numbers 1 to 8 and ignores
 * other numbers.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class TranslateRequest implements FieldDecoder {
    @FieldId(1)
    public String query;
    @FieldId(2)
    public String from;
    @FieldId(3)
    public String to;
    @FieldId(4)
    public String scene;
    @FieldId(5)
    public String orgId;
    @FieldId(6)
    public String extension;
    @FieldId(7)
    public Map<String, String> attributes;
    /**
     * langConfigVersion is a boxed Integer, so a request can leave it null.
     */
    @FieldId(8)
    public Integer langConfigVersion;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.query = (String) value;
                return;
            case 2:
                this.from = (String) value;
                return;
            case 3:
                this.to = (String) value;
                return;
            case 4:
                this.scene = (String) value;
                return;
            case 5:
                this.orgId = (String) value;
                return;
            case 6:
                this.extension = (String) value;
                return;
            case 7:
                // The raw Map cast does not check entry types; a non-String key or value fails
                // only when it is read as a String.
                this.attributes = (Map) value;
                return;
            case 8:
                this.langConfigVersion = (Integer) value;
                return;
            default:
                return;
        }
    }
}
