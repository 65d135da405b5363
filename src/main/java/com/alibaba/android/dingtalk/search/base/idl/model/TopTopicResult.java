/*
 * Holds a result string and an Integer code as fields 1 and 2; decode stores the value for either
 * index and leaves the object unchanged for any other index.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class TopTopicResult implements FieldDecoder {
    @FieldId(1)
    public String result;
    @FieldId(2)
    public Integer code;

    @Override
    public void decode(int index, Object value) {
        if (index == 1) {
            this.result = (String) value;
        } else if (index == 2) {
            this.code = (Integer) value;
        }
    }
}
