/*
 * Holds one label group with its id, name, Integer color and list of LabelModel entries, filled
 * through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class LabelGroupModel implements FieldDecoder {
    @FieldId(3)
    public Integer color;
    @FieldId(1)
    public Long id;
    @FieldId(4)
    public List<LabelModel> labels;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Each case returns instead of breaking, and the default case returns. The effect matches
        // the other models: one field set per call, and unknown numbers ignored.
        switch(fieldNumber) {
            case 1:
                this.id = (Long) value;
                return;
            case 2:
                this.name = (String) value;
                return;
            case 3:
                this.color = (Integer) value;
                return;
            case 4:
                this.labels = (List<LabelModel>) value;
                return;
            default:
                return;
        }
    }
}
