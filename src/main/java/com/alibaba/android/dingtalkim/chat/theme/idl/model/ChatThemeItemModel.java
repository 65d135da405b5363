/*
 * Holds one chat theme item as the theme service returns it, filled tag by tag through decode.
 * ChatThemeItemObject.fromIdl turns it into the app's object, where any null number becomes 0.
 */
package com.alibaba.android.dingtalkim.chat.theme.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class ChatThemeItemModel implements FieldDecoder {
    @FieldId(1)
    public Long themeId;
    @FieldId(2)
    public String themeName;
    @FieldId(3)
    public String themeThumb;
    /**
     * No field has tag 4, so a tag-4 value reaches the default branch and is dropped.
     */
    @FieldId(5)
    public Long version;
    /**
     * These three colours are copied into ChatThemeObject, where they are ARGB ints. A null colour
     * becomes 0 there.
     */
    @FieldId(6)
    public Integer nickColor;
    @FieldId(7)
    public Integer statusColor;
    @FieldId(8)
    public Integer atReadColor;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.themeId = (Long) value;
                break;
            case 2:
                this.themeName = (String) value;
                break;
            case 3:
                this.themeThumb = (String) value;
                break;
            case 5:
                this.version = (Long) value;
                break;
            case 6:
                this.nickColor = (Integer) value;
                break;
            case 7:
                this.statusColor = (Integer) value;
                break;
            case 8:
                this.atReadColor = (Integer) value;
                break;
            default:
                break;
        }
    }
}
