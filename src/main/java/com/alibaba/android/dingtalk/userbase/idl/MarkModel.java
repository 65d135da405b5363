/*
 * Holds a tag list, a remark and a picture URL string, which decode assigns for indices 1, 2 and
 * 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class MarkModel implements FieldDecoder {
    @FieldId(2)
    public String remark;
    @FieldId(3)
    public String picUrl;
    @FieldId(1)
    public List<String> tags;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            // The raw List cast checks only that the value is a List. Its elements are not checked
            // as String until they are read.
            this.tags = (List) value;
        } else if (index == 2) {
            this.remark = (String) value;
        } else if (index == 3) {
            this.picUrl = (String) value;
        }
    }
}
