/*
 * Carries a one-field response: decode stores the value only for field number 1 and drops every
 * other index.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ProcessUnclaimedAccountRspModel implements FieldDecoder {
    @FieldId(1)
    public String displayText;

    @Override
    public final void decode(int index, Object value) {
        if (index != 1) {
            return;
        }
        this.displayText = (String) value;
    }
}
