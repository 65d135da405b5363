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
    public void decode(int s, Object obj) {
        switch (s) {
            case 1: {
                this.cid = (String)obj;
                return;
            }
            case 2: {
                this.cardToken = (String)obj;
                return;
            }
        }
    }
}
