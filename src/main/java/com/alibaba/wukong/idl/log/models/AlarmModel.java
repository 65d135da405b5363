/*
 * Holds one alarm record whose public fields are filled one at a time by decode, which maps each
 * numeric field id to the field annotated with that id.
 */
package com.alibaba.wukong.idl.log.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class AlarmModel implements FieldDecoder {

    @FieldId(1)
    public Long localDate;

    @FieldId(2)
    public String moduleName;

    @FieldId(3)
    public Map<String, String> reason;

    @FieldId(4)
    public Integer subtype;

    @FieldId(5)
    public String subtypeDesc;

    @Override
    public void decode(int field, Object value) {
        // Ids outside 1 to 5 fall to default and are ignored; a null value clears the field, and a
        // value of another type throws ClassCastException.
        switch (field) {
        case 1:
            localDate = (Long) value;
            break;
        case 2:
            moduleName = (String) value;
            break;
        case 3:
            // The map cast is unchecked, so key and value types are not verified here.
            reason = (Map<String, String>) value;
            break;
        case 4:
            subtype = (Integer) value;
            break;
        case 5:
            subtypeDesc = (String) value;
            break;
        default:
            break;
        }
    }
}
