/*
 * Carries the request for DingPayIService.bindAlipayV6: decode assigns each value to the field
 * whose @FieldId equals the given index, from 1 to 4. needUnbindLastUser is a boxed Boolean, so it
 * stays null until index 3 is decoded.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BindAlipayBySmsVerifyCodeRequest implements FieldDecoder {
    @FieldId(1)
    public String authCode;
    @FieldId(2)
    public String state;
    @FieldId(3)
    public Boolean needUnbindLastUser;
    @FieldId(4)
    public String verifyCode;

    @Override
    public void decode(int index, Object value) {
        // Indexes outside 1 to 4 are ignored.
        switch (index) {
            case 1:
                authCode = (String) value;
                break;
            case 2:
                state = (String) value;
                break;
            case 3:
                needUnbindLastUser = (Boolean) value;
                break;
            case 4:
                verifyCode = (String) value;
                break;
        }
    }
}
