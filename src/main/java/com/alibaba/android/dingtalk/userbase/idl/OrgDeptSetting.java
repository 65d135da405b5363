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
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.groupCreated = (Boolean) obj;
        } else if (i == 2) {
            this.autoAddInGroup = (Boolean) obj;
        } else if (i == 3) {
            this.includeSubDeptInGroup = (Boolean) obj;
        } else if (i == 4) {
            this.isCcpParentDept = (Boolean) obj;
        }
    }
}
