/*
 * Carries an account identifier and a channel string, both set through decode by field number. The
 * nested enum lists two channel strings, but decode stores whatever string arrives without
 * checking it against them.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class AccountLoginModel implements FieldDecoder {

    @FieldId(1)
    public String accountId;//手机号或者邮箱

    @FieldId(2)
    public String channel;//byMobile或者byEmail

    public enum AccountChannel {
        MOBILE("byMobile"),
        EMAIL("byEmail");

        String channel;

        AccountChannel(String channel) {
            this.channel = channel;
        }

        /**
         * Returns the wire string: MOBILE.value() gives byMobile, the same form the channel field
         * is documented to hold.
         */
        public String value() {
            return channel;
        }

    }

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                accountId = (String)value;
                break;
            case 2:
                channel = (String)value;
                break;
        }

    }
}
