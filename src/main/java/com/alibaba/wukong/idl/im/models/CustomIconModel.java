package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * A group's custom icon: an uploaded picture, or text drawn on a colour in a style.
 */
public final class CustomIconModel implements FieldDecoder {

    @FieldId(1)
    public String customIconMediaId;

    @FieldId(2)
    public String customIconContent;

    @FieldId(3)
    public String customIconColor;

    /**
     * Boxed, so a style that was not sent stays null.
     */
    @FieldId(4)
    public Integer customIconStyle;

    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.customIconMediaId = (String) value;
                break;
            case 2:
                this.customIconContent = (String) value;
                break;
            case 3:
                this.customIconColor = (String) value;
                break;
            case 4:
                this.customIconStyle = (Integer) value;
                break;
        }
    }
}
