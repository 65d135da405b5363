package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class SearchOrgResult implements FieldDecoder {
    @FieldId(1)
    public List<SearchOrgModel> orgModelList;

    @Override
    public void decode(int i, Object obj) {
        // Only id 1 is read, and the list elements are unchecked.
        if (i == 1) {
            this.orgModelList = (List) obj;
        }
    }
}
