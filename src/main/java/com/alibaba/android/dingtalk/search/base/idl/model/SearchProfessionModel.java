/*
 * Holds a code string and a name string, @FieldId 1 and 2; decode stores the value for index 1 or
 * 2 and ignores any other index.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class SearchProfessionModel implements FieldDecoder {
    @FieldId(1)
    public String code;
    @FieldId(2)
    public String name;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.code = (String) value;
        } else if (index == 2) {
            this.name = (String) value;
        }
    }
}
