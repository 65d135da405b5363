/*
 * Holds one item: an Integer type at index 1 and a body string at index 2. Any other index is
 * skipped by decode.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OrgApplyItemModel implements FieldDecoder {
    @FieldId(2)
    public String body;
    @FieldId(1)
    public Integer type;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.type = (Integer) value;
        } else if (index == 2) {
            this.body = (String) value;
        }
    }
}
