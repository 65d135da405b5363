/*
 * Response of AlipayCertifyIService.initRealPersonAuthentication; decode fills certifyId from
 * index 1 and ignores every other index.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RealPersonAuthInitResponse implements FieldDecoder {
    @FieldId(1)
    public String certifyId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                certifyId = (String) value;
                break;
        }
    }
}
