package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SearchDeptModel implements FieldDecoder {
    @FieldId(1)
    public Long deptId;
    @FieldId(2)
    public String deptName;
    @FieldId(3)
    public Integer memberCount;
    @FieldId(4)
    public String shortDept;

    /**
     * Ids 1 to 4 set one field each; any other id is ignored, and a null value clears that field.
     */
    @Override
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.deptId = (Long) obj;
        } else if (i == 2) {
            this.deptName = (String) obj;
        } else if (i == 3) {
            this.memberCount = (Integer) obj;
        } else if (i == 4) {
            this.shortDept = (String) obj;
        }
    }
}
