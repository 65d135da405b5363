/*
 * Holds one category, with a name, a code, a color string, a mediaId and a list of
 * IndustryEntryModel children. The fields are filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class IndustryCategoryModel implements FieldDecoder {
    @FieldId(5)
    public Integer code;
    @FieldId(4)
    public String color;
    @FieldId(3)
    public String mediaId;
    @FieldId(2)
    public List<IndustryEntryModel> subList;
    @FieldId(1)
    public String name;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.name = (String) value;
                break;
            case 2:
                // The child list is stored by reference under an unchecked cast, so its element
                // types are not verified here.
                this.subList = (List<IndustryEntryModel>) value;
                break;
            case 3:
                this.mediaId = (String) value;
                break;
            case 4:
                this.color = (String) value;
                break;
            case 5:
                // Field 5 is declared first but decoded last; order never matters, only the
                // number.
                this.code = (Integer) value;
                break;
        }
    }
}
