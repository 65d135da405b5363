/*
 * Holds a cid string and a cardToken string, set by decode for field numbers 1 and 2. Other
 * numbers are ignored, and unsent fields stay null.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ContextModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    /**
     * 名片token
     */
    @FieldId(2)
    public String cardToken;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.cid = (String)value;
                return;
            }
            case 2: {
                this.cardToken = (String)value;
                return;
            }
        }
    }
}
