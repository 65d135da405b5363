/*
 * Combines a nested IdentifyModel, an auth code string and a Long historyId, all set by decode
 * from field numbers 1 to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayLoginModel implements FieldDecoder {
    @FieldId(1)
    public IdentifyModel identify;
    @FieldId(2)
    public String alipayAuthCode;
    @FieldId(3)
    public Long historyId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                // value must already be a decoded IdentifyModel; no nested decoding happens here.
                this.identify = (IdentifyModel)value;
                return;
            }
            case 2: {
                this.alipayAuthCode = (String)value;
                return;
            }
            case 3: {
                // historyId is a Long here, while CommonLoginModel declares its historyId as a
                // String, so the two cannot accept the same value type.
                this.historyId = (Long)value;
                return;
            }
        }
    }
}
