/*
 * Holds one alias record keyed by openId, with alias text, pinyin, audio and an extension map,
 * filled field by field through decode.
 */
package com.alibaba.wukong.idl.user.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class AliasModel implements FieldDecoder {

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public String alias;

    @FieldId(3)
    public String pinyin;

    @FieldId(4)
    public String audio;

    @FieldId(5)
    public Map<String, String> extension;

    @Override
    public void decode(int field, Object value) {
        // Ids 1 to 5 map to the fields in declaration order; any other id changes nothing, and a
        // null value clears the field.
        switch (field) {
        case 1:
            openId = (Long) value;
            break;
        case 2:
            alias = (String) value;
            break;
        case 3:
            pinyin = (String) value;
            break;
        case 4:
            audio = (String) value;
            break;
        case 5:
            // Unchecked cast: the map's entries are not checked as strings here.
            extension = (Map<String, String>) value;
            break;
        default:
            break;
        }
    }
}
