/*
 * Pairs a Long time with a Long org id. Time is index 1 and orgId is index 2, the reverse of their
 * declaration order.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OrgAdminChangeModel implements FieldDecoder {
    @FieldId(2)
    public Long orgId;
    @FieldId(1)
    public Long time;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.time = (Long) value;
        } else if (index == 2) {
            this.orgId = (Long) value;
        }
    }
}
