/*
 * Holds six fields: token, mobile, status, message, avatar and nick, each set by decode when its
 * field number arrives. Fields that are not sent stay null, so status can be null rather than a
 * default code.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AlipayConfirmModel implements FieldDecoder {
    @FieldId(1)
    public String alipayToken;
    @FieldId(2)
    public String mobile;
    @FieldId(3)
    public Integer status;
    @FieldId(4)
    public String confirmMsg;
    @FieldId(5)
    public String avatar;
    @FieldId(6)
    public String nick;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.alipayToken = (String)value;
                return;
            }
            case 2: {
                this.mobile = (String)value;
                return;
            }
            case 3: {
                // status is an Integer; a Long value would throw ClassCastException, and null
                // leaves it unset.
                this.status = (Integer)value;
                return;
            }
            case 4: {
                this.confirmMsg = (String)value;
                return;
            }
            case 5: {
                this.avatar = (String)value;
                return;
            }
            case 6: {
                this.nick = (String)value;
                return;
            }
        }
    }
}
