/*
 * Groups an identity model, a mail token string and a Long history id, set by decode under indices
 * 1 to 3. The identity arrives as an already-built IdentifyModel, and other indices are dropped.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MailLoginModel implements FieldDecoder {
    @FieldId(3)
    public Long historyId;
    @FieldId(1)
    public IdentifyModel identify;
    @FieldId(2)
    public String mailToken;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.identify = (IdentifyModel) value;
        } else if (index == 2) {
            this.mailToken = (String) value;
        } else if (index == 3) {
            this.historyId = (Long) value;
        }
    }
}
