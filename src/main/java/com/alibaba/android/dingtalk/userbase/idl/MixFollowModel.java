/*
 * Records one follow entry keyed by openId, with Integer status and intend codes, a Long tag and a
 * Long lastModify, each written by decode under indices 1 to 5.
 */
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
    public void decode(int index, Object value) {
        if (index == 1) {
            this.openId = (Long) value;
        } else if (index == 2) {
            this.status = (Integer) value;
        } else if (index == 3) {
            this.tag = (Long) value;
        } else if (index == 4) {
            this.lastModify = (Long) value;
        } else if (index == 5) {
            this.intend = (Integer) value;
        }
    }
}
