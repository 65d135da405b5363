/*
 * Holds a single label with an id, a name and a color. Here color is an Integer, not a String as
 * in some other models.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LabelModel implements FieldDecoder {
    @FieldId(3)
    public Integer color;
    @FieldId(1)
    public Long id;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers 1 to 3 each set one field, and any other number leaves the object unchanged.
        switch(fieldNumber) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.color = (Integer) value;
                break;
        }
    }
}
