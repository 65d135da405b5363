/*
 * Holds the choices sent along when a friend request is accepted: alias, tags, remark and two
 * visibility flags. The fields are filled through decode by field number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class FriendRequestAcceptModel implements FieldDecoder {
    @FieldId(5)
    public Boolean isHide;
    @FieldId(4)
    public Boolean isShowMobile;
    @FieldId(3)
    public String remark;
    @FieldId(2)
    public List<String> tags;
    @FieldId(1)
    public String alias;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Each case casts the value to its field's type. A mismatch throws ClassCastException, and
        // numbers above 5 are ignored.
        switch(fieldNumber) {
            case 1:
                this.alias = (String) value;
                break;
            case 2:
                // The unchecked cast stores the list reference without checking that its elements
                // are Strings.
                this.tags = (List<String>) value;
                break;
            case 3:
                this.remark = (String) value;
                break;
            case 4:
                this.isShowMobile = (Boolean) value;
                break;
            case 5:
                this.isHide = (Boolean) value;
                break;
        }
    }
}
