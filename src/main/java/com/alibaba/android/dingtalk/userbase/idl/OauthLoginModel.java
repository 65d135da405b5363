/*
 * Holds three strings, authCode, clientId and state, which decode assigns for indices 1, 2 and 3.
 * The class is not final, so subclasses inherit this decode unless they override it.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OauthLoginModel implements FieldDecoder {
    @FieldId(1)
    public String authCode;
    @FieldId(2)
    public String clientId;
    @FieldId(3)
    public String state;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.authCode = (String) value;
        } else if (index == 2) {
            this.clientId = (String) value;
        } else if (index == 3) {
            this.state = (String) value;
        }
    }
}
