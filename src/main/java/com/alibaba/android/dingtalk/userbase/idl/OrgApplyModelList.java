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
    public void decode(int i, Object obj) {
        if (i == 1) {
            this.values = (List) obj;
        } else if (i == 2) {
            this.nextCursor = (Long) obj;
        } else if (i == 3) {
            this.hasMore = (Boolean) obj;
        }
    }
}
