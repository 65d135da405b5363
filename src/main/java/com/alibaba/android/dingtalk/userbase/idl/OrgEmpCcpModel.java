/*
 * Holds two Boolean flags, isCcp at index 1 and isAuth at index 2, which decode assigns. Any other
 * index is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OrgEmpCcpModel implements FieldDecoder {
    @FieldId(2)
    public Boolean isAuth;
    @FieldId(1)
    public Boolean isCcp;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.isCcp = (Boolean) value;
        } else if (index == 2) {
            this.isAuth = (Boolean) value;
        }
    }
}
