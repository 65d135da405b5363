/*
 * Holds query parameters: scope, follower staff ids, label ids, keyword, offset and size, an exact
 * org name and prevScene. decode sets one field per call from field numbers 1 to 8. Fields that
 * are never sent stay null, which leaves offset and size unset rather than zero.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class ContactQueryModel implements FieldDecoder {
    @FieldId(1)
    public Integer scope;
    @FieldId(2)
    public List<String> followerStaffIds;
    @FieldId(3)
    public List<Long> labelIds;
    @FieldId(4)
    public String keyword;
    @FieldId(5)
    public Integer offset;
    @FieldId(6)
    public Integer size;
    @FieldId(7)
    public String accurateOrgName;
    @FieldId(8)
    public Integer prevScene;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1: {
                this.scope = (Integer)value;
                return;
            }
            case 2: {
                // The casts for followerStaffIds and labelIds are unchecked, so they accept any
                // List, and wrong element types fail only when read.
                this.followerStaffIds = (List<String>)value;
                return;
            }
            case 3: {
                this.labelIds = (List<Long>)value;
                return;
            }
            case 4: {
                this.keyword = (String)value;
                return;
            }
            case 5: {
                this.offset = (Integer)value;
                return;
            }
            case 6: {
                this.size = (Integer)value;
                return;
            }
            case 7: {
                this.accurateOrgName = (String)value;
                return;
            }
            case 8: {
                this.prevScene = (Integer)value;
                return;
            }
        }
    }
}
