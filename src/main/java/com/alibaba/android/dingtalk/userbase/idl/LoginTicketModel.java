/*
 * Carries a ticket string and its expiry as a Long, set through decode, where index 1 writes
 * ticket, index 2 writes expired and any other index is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class LoginTicketModel implements FieldDecoder {
    @FieldId(2)
    public Long expired;
    @FieldId(1)
    public String ticket;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.ticket = (String) value;
        } else if (index == 2) {
            this.expired = (Long) value;
        }
    }
}
