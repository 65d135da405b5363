/*
 * Holds Alipay authorization data decoded field by field: decode maps indexes 1 to 4 onto the four
 * strings in @FieldId order. isInvalid reports whether any of the first three strings is empty.
 */
package com.alibaba.android.dingtalk.alipayinterface.idl;

import android.text.TextUtils;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayAuthInfoModel implements FieldDecoder {
    @FieldId(1)
    public String alipayAccessToken;
    @FieldId(2)
    public String alipayUid;
    @FieldId(3)
    public String mcUid;
    @FieldId(4)
    public String alipayIdentity;

    @Override
    public void decode(int index, Object value) {
        // An unknown index is ignored; a non-String value for a known index throws
        // ClassCastException.
        switch (index) {
            case 1:
                alipayAccessToken = (String) value;
                break;
            case 2:
                alipayUid = (String) value;
                break;
            case 3:
                mcUid = (String) value;
                break;
            case 4:
                alipayIdentity = (String) value;
                break;
        }
    }

    /**
     * alipayIdentity is not checked. For example, if the token and uid are set but mcUid is empty,
     * the result is true.
     */
    public boolean isInvalid() {
        return TextUtils.isEmpty(alipayAccessToken) || TextUtils.isEmpty(alipayUid) || TextUtils.isEmpty(mcUid);
    }
}
