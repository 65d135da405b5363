/*
 * Result of DingPayIService.bindAlipayV6, filled by decode from indexes 1 to 4. Index 4 must
 * already be a built AlipayAuthInfoModel, because the cast accepts no raw values.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BindAlipayBySmsVerifyCodeResponse implements FieldDecoder {
    @FieldId(1)
    public Boolean bindSuccess;
    @FieldId(2)
    public Integer bindResultCode;
    @FieldId(3)
    public String userMsg;
    @FieldId(4)
    public AlipayAuthInfoModel alipayAuthInfoModel;

    @Override
    public void decode(int index, Object value) {
        // Boxed fields stay null when their index is never decoded, and other indexes are ignored.
        switch (index) {
            case 1:
                bindSuccess = (Boolean) value;
                break;
            case 2:
                bindResultCode = (Integer) value;
                break;
            case 3:
                userMsg = (String) value;
                break;
            case 4:
                alipayAuthInfoModel = (AlipayAuthInfoModel) value;
                break;
        }
    }
}
