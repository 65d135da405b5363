/*
 * Collects login-related fields: a nested AccountLoginModel, a temporary code, a token, a history
 * id, a country code and an Integer bizType. decode sets each from field numbers 1 to 6. Unknown
 * numbers fall through the switch and change nothing.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class CommonLoginModel implements FieldDecoder {
    @FieldId(1)
    public AccountLoginModel accountLoginModel;

    @FieldId(2)
    public String tmpCode;

    @FieldId(3)
    public String token;

    /**
     * 已经登录过的用户的登录历史id
     */
    @FieldId(4)
    public String historyId;

    /**
     * 登录账号国际区号
     */
    @FieldId(5)
    public String countryCode;

    @FieldId(6)
    public Integer bizType;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            // Case 1 has no braces, unlike the others, but it returns the same way, so it never
            // falls through into case 2.
            case 1:
                accountLoginModel = (AccountLoginModel) value;
                return;
            case 2: {
                tmpCode = (String) value;
                return;
            }
            case 3: {
                token = (String) value;
                return;
            }
            case 4: {
                // historyId is decoded as a String here, so a Long value would throw
                // ClassCastException.
                historyId = (String) value;
                return;
            }
            case 5: {
                countryCode = (String) value;
                return;
            }
            case 6: {
                bizType = (Integer) value;
                return;
            }
        }

    }
}
