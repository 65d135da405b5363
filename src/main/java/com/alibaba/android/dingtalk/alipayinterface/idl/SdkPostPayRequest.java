/*
 * Request for SdkPayService.postPay; decode maps indexes 1 to 3 onto bizType, orderInfo and
 * payStatus, ignoring any other index.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SdkPostPayRequest implements FieldDecoder {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public String orderInfo;
    /**
     * Boxed Integer, so an undecoded status stays null rather than 0.
     */
    @FieldId(3)
    public Integer payStatus;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                bizType = (String) value;
                break;
            case 2:
                orderInfo = (String) value;
                break;
            case 3:
                payStatus = (Integer) value;
                break;
        }
    }
}
