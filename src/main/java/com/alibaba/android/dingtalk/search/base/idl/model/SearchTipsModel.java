package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class SearchTipsModel implements FieldDecoder {
    @FieldId(1)
    public String tipsText;
    @FieldId(2)
    public String jumpUrl;
    @FieldId(3)
    public String type;
    @FieldId(4)
    public String id;

    @Override
    public void decode(int i, Object obj) {
        // All four fields are Strings, so any non-String value, type and id included, throws
        // ClassCastException.
        if (i == 1) {
            this.tipsText = (String) obj;
        } else if (i == 2) {
            this.jumpUrl = (String) obj;
        } else if (i == 3) {
            this.type = (String) obj;
        } else if (i == 4) {
            this.id = (String) obj;
        }
    }
}
