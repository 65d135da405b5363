/*
 * Holds only a list of SearchOrgModel entries as field 1; decode stores it for index 1, without
 * checking element types, and ignores any other index.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class SearchOrgResult implements FieldDecoder {
    @FieldId(1)
    public List<SearchOrgModel> orgModelList;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.orgModelList = (List) value;
        }
    }
}
