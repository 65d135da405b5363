/*
 * Custom menu with top-level buttons, a validity time, a latest version and two Boolean display
 * flags. decode fills them for tags 1 to 5.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CustomMenuModel implements FieldDecoder {
    @FieldId(1)
    public List<CustomButtonModel> menu;
    @FieldId(2)
    public Integer validSecondTime;
    @FieldId(3)
    public Long latestVersion;
    /**
     * Boxed Booleans stay null when their tag never arrives, so unboxing them without a null check
     * throws NullPointerException.
     */
    @FieldId(4)
    public Boolean showMenuFirst;
    @FieldId(5)
    public Boolean enableInput;

    /**
     * Each case casts to its field's boxed type, and unknown tags hit an empty default.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.menu = (List<CustomButtonModel>)value;
                break;
            case 2:
                this.validSecondTime = (Integer)value;
                break;
            case 3:
                this.latestVersion = (Long)value;
                break;
            case 4:
                this.showMenuFirst = (Boolean)value;
                break;
            case 5:
                this.enableInput = (Boolean)value;
                break;
            default:
        }
    }

    public CustomMenuModel() {
    }
}
