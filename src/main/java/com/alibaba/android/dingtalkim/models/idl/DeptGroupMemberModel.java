/*
 * Department group membership with a quit-permission flag and two user id lists, department
 * members and outside members.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DeptGroupMemberModel implements FieldDecoder {
    @FieldId(1)
    public Boolean allowQuit;
    @FieldId(2)
    public List<Long> deptMembers;
    @FieldId(3)
    public List<Long> outMembers;

    /**
     * Tag 3 falls into an empty default, which has no effect. List tags are unchecked casts, and
     * allowQuit stays null if tag 1 is absent.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.allowQuit = (Boolean)value;
                break;
            case 2:
                this.deptMembers = (List<Long>)value;
                break;
            case 3:
                this.outMembers = (List<Long>)value;
            default:
        }
    }

    public DeptGroupMemberModel() {
    }
}
