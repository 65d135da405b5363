/*
 * Request for SdkPayService.queryVerifyIdentityInfo; decode stores index 1 in deviceEnvData and
 * ignores any other index.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class VerifyIdentityQueryRequest implements FieldDecoder {
    @FieldId(1)
    public String deviceEnvData;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                deviceEnvData = (String) value;
                break;
        }
    }
}
