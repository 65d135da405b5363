/*
 * Holds one department's id, name, member count and shortDept string; decode assigns the value to
 * the field whose @FieldId equals index, from 1 to 4, and ignores other numbers. OrgContactModel
 * carries a list of these as its depts field.
 */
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

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.deptId = (Long) value;
        } else if (index == 2) {
            this.deptName = (String) value;
        } else if (index == 3) {
            this.memberCount = (Integer) value;
        } else if (index == 4) {
            this.shortDept = (String) value;
        }
    }
}
