package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MixFollowModel implements FieldDecoder {
    @FieldId(5)
    public Integer intend;
    @FieldId(4)
    public Long lastModify;
    @FieldId(1)
    public Long openId;
    @FieldId(2)
    public Integer status;
    @FieldId(3)
    public Long tag;

    @Override // taurus.FieldDecoder
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.openId = (Long) obj;
        } else if (i == 2) {
            this.status = (Integer) obj;
        } else if (i == 3) {
            this.tag = (Long) obj;
        } else if (i == 4) {
            this.lastModify = (Long) obj;
        } else if (i == 5) {
            this.intend = (Integer) obj;
        }
    }
}
