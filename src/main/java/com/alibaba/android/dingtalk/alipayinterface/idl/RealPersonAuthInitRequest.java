/*
 * Request for AlipayCertifyIService.initRealPersonAuthentication; decode stores indexes 1 to 3
 * into the matching strings and ignores other indexes.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RealPersonAuthInitRequest implements FieldDecoder {
    @FieldId(1)
    public String certName;
    @FieldId(2)
    public String certNo;
    @FieldId(3)
    public String metaInfo;

    @Override
    public void decode(int index, Object value) {
        // A non-String value for a known index throws ClassCastException.
        switch (index) {
            case 1:
                certName = (String) value;
                break;
            case 2:
                certNo = (String) value;
                break;
            case 3:
                metaInfo = (String) value;
                break;
        }
    }
}
