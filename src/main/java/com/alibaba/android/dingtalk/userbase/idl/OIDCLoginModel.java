/*
 * Carries one id token string, which decode stores when index is 1 and leaves untouched for every
 * other index.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OIDCLoginModel implements FieldDecoder {
    @FieldId(1)
    public String idToken;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.idToken = (String) value;
        }
    }
}
