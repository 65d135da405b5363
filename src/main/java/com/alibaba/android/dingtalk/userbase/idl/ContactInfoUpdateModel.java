/*
 * Carries an account id, a login channel string and a token, assigned by decode from field numbers
 * 1 to 3; any other number is ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class ContactInfoUpdateModel implements FieldDecoder {
    @FieldId(1)
    public String accountId;
    @FieldId(2)
    public String loginChannel;
    @FieldId(3)
    public String token;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.accountId = (String) value;
                return;
            }
            case 2: {
                // loginChannel takes any String, and nothing checks it against a fixed set of
                // values.
                this.loginChannel = (String) value;
                return;
            }
            case 3: {
                this.token = (String) value;
                return;
            }
        }
    }
}
