/*
 * Carries one auto-reply text entry. decode switches on the field index and casts the value into
 * the field with the same @FieldId number.
 */
package com.alibaba.android.dingtalk.userbase.idl.ownness;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class AutoReplyTextModel implements FieldDecoder {

    /* ------------------------------ Properties ------------------------------ */

    @FieldId(1)
    public String id;

    @FieldId(2)
    public String text;

    @FieldId(3)
    public Integer isSelected;

    @FieldId(4)
    public Integer isTemplate;

    @FieldId(5)
    public Map<String, String> atOpenIds;
    
    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                id = (String) value;
                break;
            case 2:
                text = (String) value;
                break;
            case 3:
                isSelected = (Integer) value;
                break;
            case 4:
                isTemplate = (Integer) value;
                break;
            case 5:
                // This cast is unchecked: only the Map type is checked at runtime, so wrong key or
                // value types show up later, when entries are read.
                atOpenIds = (Map<String, String>) value;
                break;
            default:
                break;
        }
    }
}
