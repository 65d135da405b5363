/*
 * Response of SdkPayService.prePay, filled by decode from indexes 1 to 5 in @FieldId order;
 * unknown indexes are ignored.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class SdkPrePayResponse implements FieldDecoder {
    @FieldId(1)
    public Map<String, String> extParams;
    /**
     * The four flags are boxed Booleans, so each is null rather than false until decoded. Unboxing
     * a null flag throws NullPointerException.
     */
    @FieldId(2)
    public Boolean showPayResult;
    @FieldId(3)
    public Boolean bindedAlipay;
    @FieldId(4)
    public Boolean exclusiveAccount;
    @FieldId(5)
    public Boolean exclusiveBindedMobile;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                // Unchecked raw Map cast; entry types are checked only when they are read.
                extParams = (Map) value;
                break;
            case 2:
                showPayResult = (Boolean) value;
                break;
            case 3:
                bindedAlipay = (Boolean) value;
                break;
            case 4:
                exclusiveAccount = (Boolean) value;
                break;
            case 5:
                exclusiveBindedMobile = (Boolean) value;
                break;
        }
    }
}
