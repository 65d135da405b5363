/*
 * Holds a mobile, a tmpCode and an email, filled through decode by field numbers 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class IdentifyModel implements FieldDecoder {
    @FieldId(3)
    public String email;
    @FieldId(1)
    public String mobile;
    @FieldId(2)
    public String tmpCode;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Unknown numbers are ignored. A non-String value throws ClassCastException.
        switch(fieldNumber) {
            case 1:
                this.mobile = (String) value;
                break;
            case 2:
                this.tmpCode = (String) value;
                break;
            case 3:
                this.email = (String) value;
                break;
        }
    }
}
