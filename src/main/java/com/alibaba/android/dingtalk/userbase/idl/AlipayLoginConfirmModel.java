/*
 * Carries three strings, alipayToken, mobile and pwd, each assigned by decode from field numbers 1
 * to 3; other numbers change nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayLoginConfirmModel implements FieldDecoder {
    @FieldId(1)
    public String alipayToken;
    @FieldId(2)
    public String mobile;
    @FieldId(3)
    public String pwd;

    @Override
    public void decode(int index, Object value) {
        // Every case casts to String, so a value of any other type throws ClassCastException.
        switch (index) {
            case 1: {
                this.alipayToken = (String)value;
                return;
            }
            case 2: {
                this.mobile = (String)value;
                return;
            }
            case 3: {
                this.pwd = (String)value;
                return;
            }
        }
    }
}
