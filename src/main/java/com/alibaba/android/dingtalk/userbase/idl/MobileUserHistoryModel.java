package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MobileUserHistoryModel implements FieldDecoder {
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(1)
    public Long historyId;
    @FieldId(2)
    public String nick;

    @Override // taurus.FieldDecoder
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.historyId = (Long) obj;
        } else if (i == 2) {
            this.nick = (String) obj;
        } else if (i == 3) {
            this.avatarMediaId = (String) obj;
        }
    }
}
