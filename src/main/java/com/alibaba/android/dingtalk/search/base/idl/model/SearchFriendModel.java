package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SearchFriendModel implements FieldDecoder {
    @FieldId(1)
    public Long uid;
    @FieldId(2)
    public String nick;
    @FieldId(3)
    public String avatarMediaId;
    @FieldId(4)
    public String callBackMode;
    @FieldId(5)
    public Integer type;

    /**
     * Only ids 1 to 5 are handled; other ids are ignored. uid must arrive as a Long, or the cast
     * throws.
     */
    @Override
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.uid = (Long) obj;
        } else if (i == 2) {
            this.nick = (String) obj;
        } else if (i == 3) {
            this.avatarMediaId = (String) obj;
        } else if (i == 4) {
            this.callBackMode = (String) obj;
        } else if (i == 5) {
            this.type = (Integer) obj;
        }
    }
}
