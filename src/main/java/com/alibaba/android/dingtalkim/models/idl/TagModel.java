/*
 * Display tag with a text and an Integer color. decode sets text for field 1 and color for field
 * 2, so either may remain null.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TagModel implements FieldDecoder {
    @FieldId(1)
    public String text;
    @FieldId(2)
    public Integer color;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.text = (String) value;
                return;
            case 2:
                this.color = (Integer) value;
                return;
            default:
                return;
        }
    }
}
