/*
 * Holds a per-member entry of uid, workStatus, color and empName, each set through decode by field
 * number.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GroupMembersViewModel implements FieldDecoder {
    @FieldId(3)
    public String color;
    @FieldId(4)
    public String empName;
    @FieldId(2)
    public String workStatus;
    @FieldId(1)
    public Long uid;

    @Override
    public void decode(int fieldNumber, Object value) {
        // Numbers 1 to 4 each set one field, and any other number is ignored. color and workStatus
        // are plain Strings, stored without any parsing.
        switch(fieldNumber) {
            case 1:
                this.uid = (Long) value;
                break;
            case 2:
                this.workStatus = (String) value;
                break;
            case 3:
                this.color = (String) value;
                break;
            case 4:
                this.empName = (String) value;
                break;
        }
    }
}
