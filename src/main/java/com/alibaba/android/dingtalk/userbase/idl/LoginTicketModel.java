package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LoginTicketModel implements FieldDecoder {
    @FieldId(2)
    public Long expired;
    @FieldId(1)
    public String ticket;

    @Override // taurus.FieldDecoder
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.ticket = (String) obj;
        } else if (i == 2) {
            this.expired = (Long) obj;
        }
    }
}
