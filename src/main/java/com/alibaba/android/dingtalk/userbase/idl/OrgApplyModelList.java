/*
 * Holds one page of applications: the values list at index 1, a Long nextCursor at index 2 and a
 * hasMore flag at index 3, all filled by decode. The list elements are not type-checked.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class OrgApplyModelList implements FieldDecoder {
    @FieldId(3)
    public Boolean hasMore;
    @FieldId(2)
    public Long nextCursor;
    @FieldId(1)
    public List<OrgApplyModel> values;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.values = (List) value;
        } else if (index == 2) {
            this.nextCursor = (Long) value;
        } else if (index == 3) {
            this.hasMore = (Boolean) value;
        }
    }
}
