/*
 * Holds one Boolean flag that decode fills for field number 1; the flag stays null, not false,
 * until that field is decoded.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RedEnvelopControlInfoModel implements FieldDecoder {

    @FieldId(1)
    public Boolean enableEnvelop;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.enableEnvelop = (Boolean) value;
                return;
            default:
                return;
        }
    }
}
