/*
 * Holds one topic entry that is filled field by field: decode maps each number from 1 to 9 to the
 * field with the same @FieldId, casts the value to that field's type, and ignores numbers outside
 * that range. The fields are declared in a different order from their numbers, so match them by
 * @FieldId, not by position.
 */
package com.alibaba.android.dingtalk.search.base.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class HotTopicModel implements FieldDecoder {
    @FieldId(2)
    public String url;
    @FieldId(1)
    public String title;
    @FieldId(3)
    public String desc;
    @FieldId(4)
    public String icon;
    @FieldId(5)
    public String subDesc;
    @FieldId(7)
    public Map<String, String> ext;
    @FieldId(6)
    public Map<String, String> logMap;
    @FieldId(8)
    public String bizId;
    @FieldId(9)
    public long orgId;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.title = (String) value;
                return;
            case 2:
                this.url = (String) value;
                return;
            case 3:
                this.desc = (String) value;
                return;
            case 4:
                this.icon = (String) value;
                return;
            case 5:
                this.subDesc = (String) value;
                return;
            case 6:
                // The raw Map cast does not check keys or values, so a map with non-String entries
                // is stored as given and fails only when an entry is read as a String.
                this.logMap = (Map) value;
                return;
            case 7:
                this.ext = (Map) value;
                return;
            case 8:
                this.bizId = (String) value;
                return;
            case 9:
                // orgId is a primitive long, so field 9 must be a Long; a null throws
                // NullPointerException on unboxing, and if field 9 is never decoded orgId stays 0.
                this.orgId = ((Long)value).longValue();
                return;
            default:
                return;
        }
    }
}
