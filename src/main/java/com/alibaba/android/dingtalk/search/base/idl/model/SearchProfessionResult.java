/*
 * Holds a list of SearchProfessionModel entries as field 1; decode stores it for index 1, without
 * checking element types, and ignores other indexes.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class SearchProfessionResult implements FieldDecoder {
    @FieldId(1)
    public List<SearchProfessionModel> modelList;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.modelList = (List) value;
        }
    }
}
