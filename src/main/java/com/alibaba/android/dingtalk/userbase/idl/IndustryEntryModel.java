/*
 * Holds one leaf entry of code, name and mediaId; IndustryCategoryModel lists these in field 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class IndustryEntryModel implements FieldDecoder {
    @FieldId(3)
    public String mediaId;
    @FieldId(2)
    public String name;
    @FieldId(1)
    public Integer code;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers 1 to 3 each set one field, and other numbers are ignored.
        switch(fieldNumber) {
            case 1:
                this.code = (Integer) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.mediaId = (String) value;
                break;
        }
    }
}
