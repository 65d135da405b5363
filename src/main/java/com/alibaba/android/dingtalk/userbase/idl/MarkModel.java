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
    public void decode(int i, Object obj) {
        if (i == 1) {
            // This cast is unchecked. A list holding non-String elements fails only when an
            // element is read as a String.
            this.tags = (List) obj;
        } else if (i == 2) {
            this.remark = (String) obj;
        } else if (i == 3) {
            this.picUrl = (String) obj;
        }
    }
}
