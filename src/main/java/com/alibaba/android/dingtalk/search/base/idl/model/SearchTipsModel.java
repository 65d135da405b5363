/*
 * Holds four strings, tipsText, jumpUrl, type and id, numbered 1 to 4; decode stores the value for
 * a matching index and ignores others. OrgContactModelList embeds one of these as its field 9.
 */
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
    public void decode(int index, Object value) {
        if (index == 1) {
            this.tipsText = (String) value;
        } else if (index == 2) {
            this.jumpUrl = (String) value;
        } else if (index == 3) {
            this.type = (String) value;
        } else if (index == 4) {
            this.id = (String) value;
        }
    }
}
