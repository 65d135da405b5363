/*
 * Holds a key, a visible flag and an allianceCode, filled through decode by field numbers 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LicenseResultModel implements FieldDecoder {
    @FieldId(3)
    public String allianceCode;
    @FieldId(2)
    public Boolean visible;
    @FieldId(1)
    public String key;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Unknown numbers are ignored. A value of the wrong type throws ClassCastException before
        // the field changes.
        switch(fieldNumber) {
            case 1:
                this.key = (String) value;
                break;
            case 2:
                this.visible = (Boolean) value;
                break;
            case 3:
                this.allianceCode = (String) value;
                break;
        }
    }
}
