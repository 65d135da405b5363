/*
 * Forms a tree of departments. Each node has a Long id, a name, a list of child nodes and a list
 * of members, set by decode at indices 1 to 4.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class OrgDeptNodeModel implements FieldDecoder {
    @FieldId(1)
    public Long id;
    @FieldId(4)
    public List<OrgMemberModel> members;
    @FieldId(2)
    public String name;
    /**
     * Children are the same type, so the tree's depth depends only on the nested lists delivered.
     * decode itself never recurses.
     */
    @FieldId(3)
    public List<OrgDeptNodeModel> subDepts;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.id = (Long) value;
        } else if (index == 2) {
            this.name = (String) value;
        } else if (index == 3) {
            this.subDepts = (List) value;
        } else if (index == 4) {
            this.members = (List) value;
        }
    }
}
