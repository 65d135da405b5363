/*
 * Carries a text string along with its style, its colour and a separate dark-mode colour, filled
 * by tag through decode.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.io.Serializable;

import taurus.FieldDecoder;

public class NotifyTextModel implements Serializable, FieldDecoder {
    @FieldId(1)
    public String text;
    @FieldId(2)
    public String textStyle;
    @FieldId(3)
    public String textColor;
    @FieldId(4)
    public String darkModeTextColor;

    public NotifyTextModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Tags 1 to 4 map in order to text, textStyle, textColor and darkModeTextColor. All four
        // are Strings, so a non-String value for any of these tags throws ClassCastException.
        switch(tag) {
            case 1:
                this.text = (String)value;
                break;
            case 2:
                this.textStyle = (String)value;
                break;
            case 3:
                this.textColor = (String)value;
                break;
            case 4:
                this.darkModeTextColor = (String)value;
        }

    }
}
