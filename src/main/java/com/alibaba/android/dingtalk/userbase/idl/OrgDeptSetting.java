/*
 * Holds four Boolean settings for a department, each set by decode from an index from 1 to 4.
 * groupCreated is index 1 and autoAddInGroup is index 2, though they are declared in the other
 * order. A null flag means it was never delivered.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class OrgDeptSetting implements FieldDecoder {
    @FieldId(2)
    public Boolean autoAddInGroup;
    @FieldId(1)
    public Boolean groupCreated;
    @FieldId(3)
    public Boolean includeSubDeptInGroup;
    @FieldId(4)
    public Boolean isCcpParentDept;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.groupCreated = (Boolean) value;
        } else if (index == 2) {
            this.autoAddInGroup = (Boolean) value;
        } else if (index == 3) {
            this.includeSubDeptInGroup = (Boolean) value;
        } else if (index == 4) {
            this.isCcpParentDept = (Boolean) value;
        }
    }
}
