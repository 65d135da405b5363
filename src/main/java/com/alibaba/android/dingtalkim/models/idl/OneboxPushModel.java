/*
 * decode stores type from field 1 and the two item lists from fields 2 and 3 independently, so
 * which list gets filled depends on what the push carries, not on type.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * One one-box sync push: type 1 carries business items, type 2 work items.
 */
public class OneboxPushModel implements FieldDecoder {
    @FieldId(1)
    public Integer type;
    @FieldId(2)
    public List<BusinessItemModel> businessItems;
    @FieldId(3)
    public List<WorkItemModel> workItems;

    @Override
    public void decode(int tag, Object value) {
        // Numbers past 3 are ignored, so a push that carries extra fields still decodes.
        switch (tag) {
            case 1:
                this.type = (Integer) value;
                break;
            case 2:
                this.businessItems = (List<BusinessItemModel>) value;
                break;
            case 3:
                this.workItems = (List<WorkItemModel>) value;
                break;
            default:
                break;
        }
    }
}
