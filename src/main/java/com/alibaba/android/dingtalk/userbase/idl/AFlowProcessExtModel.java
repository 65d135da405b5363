/*
 * Holds five string fields that decode fills one at a time. Each incoming field number maps to the
 * field tagged with the same @FieldId. The fields are declared from 5 down to 1, but matching goes
 * by number, not by position.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AFlowProcessExtModel implements FieldDecoder {
    @FieldId(5)
    public String pcUrl;
    @FieldId(4)
    public String mobileUrl;
    @FieldId(3)
    public String iconUrl;
    @FieldId(2)
    public String name;
    @FieldId(1)
    public String processCode;

    @Override
    public void decode(int index, Object value) {
        // An index outside 1 to 5 matches no case and is dropped without error, so the object
        // stays unchanged.
        switch (index) {
            case 1: {
                this.processCode = (String)value;
                return;
            }
            case 2: {
                this.name = (String)value;
                return;
            }
            case 3: {
                this.iconUrl = (String)value;
                return;
            }
            case 4: {
                this.mobileUrl = (String)value;
                return;
            }
            case 5: {
                this.pcUrl = (String)value;
                return;
            }
        }
    }
}
