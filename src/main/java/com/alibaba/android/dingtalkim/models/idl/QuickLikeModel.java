/*
 * Wire form of a quick-like entry that decode fills by field number. QuickLikeObject.fromIdl reads
 * it, turns the boxed type into an int, and copies the two lists only when they are non-empty.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class QuickLikeModel implements FieldDecoder {
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public String btnIcon;
    @FieldId(3)
    public List<String> sendTexts;
    @FieldId(4)
    public List<String> images;

    @Override
    public void decode(int index, Object value) {
        // Each case returns right after its assignment, so one call sets at most one field, and
        // numbers outside 1 to 4 change nothing.
        switch (index) {
            case 1:
                this.type = (Integer) value;
                return;
            case 2:
                this.btnIcon = (String) value;
                return;
            case 3:
                this.sendTexts = (List) value;
                return;
            case 4:
                this.images = (List) value;
                return;
            default:
                return;
        }
    }
}
