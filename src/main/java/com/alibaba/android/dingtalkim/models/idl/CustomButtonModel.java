/*
 * Custom menu button with a label, type, action data, an id and a submenu of the same type, so
 * buttons can nest to any depth. decode fills fields by tag.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class CustomButtonModel implements FieldDecoder {
    @FieldId(1)
    public String label;
    @FieldId(2)
    public Integer type;
    @FieldId(3)
    public String actionData;
    /**
     * Child buttons. This class only stores the list it is handed and decodes no children itself.
     */
    @FieldId(4)
    public List<CustomButtonModel> subMenu;
    @FieldId(5)
    public String buttonId;

    /**
     * Tags 1 to 5 map to fields in order. Tag 4 is an unchecked cast of the list as given.
     */
    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.label = (String)value;
                break;
            case 2:
                this.type = (Integer)value;
                break;
            case 3:
                this.actionData = (String)value;
                break;
            case 4:
                this.subMenu = (List<CustomButtonModel>)value;
                break;
            case 5:
                this.buttonId = (String)value;
                break;
            default:
        }
    }

    public CustomButtonModel() {
    }
}
