/*
 * Request for SdkPayService.prePay; decode maps indexes 1 to 3 onto its fields and ignores others.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class SdkPrePayRequest implements FieldDecoder {
    @FieldId(1)
    public String bizType;
    @FieldId(2)
    public String orderInfo;
    @FieldId(3)
    public Map<String, String> ext;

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
                // Raw Map cast: entries are not checked to be strings here, so a wrong entry type
                // fails only when it is read.
                ext = (Map) value;
                break;
        }
    }
}
