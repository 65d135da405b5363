/*
 * Holds a conversation id, its name and a map of extension entries, set by decode under indices 1
 * to 3.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class OrgConversationModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public String cname;
    @FieldId(3)
    public Map<String, String> extension;

    @Override // taurus.FieldDecoder
    public void decode(int index, Object value) {
        if (index == 1) {
            this.cid = (String) value;
        } else if (index == 2) {
            this.cname = (String) value;
        } else if (index == 3) {
            // The raw Map cast checks only that the value is a Map. Keys and values are not
            // checked as String here, only when they are later read.
            this.extension = (Map) value;
        }
    }
}
