/*
 * Holds one toolbar button as the toolbar service sends it. The decoder fills it one field at a
 * time through decode, where each numeric tag matches a field's @FieldId.
 * ToolbarItemObject.fromIdl copies these fields into the app's own object and turns null ids into
 * 0. Boxed types let an unset field stay null.
 */
package com.alibaba.android.dingtalkim.base.shortcut.models;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class ToolbarItemModel implements FieldDecoder {
    @FieldId(1)
    public Long itemId;
    @FieldId(2)
    public Long pluginId;
    @FieldId(3)
    public String title;
    @FieldId(4)
    public String iconMediaId;
    @FieldId(5)
    public String actionUrl;
    @FieldId(6)
    public String iconBgColor;
    @FieldId(7)
    public String iconBgColorDark;
    @FieldId(8)
    public String iconClickBgColor;
    @FieldId(9)
    public String iconClickBgColorDark;
    @FieldId(10)
    public String redDotKey;
    @FieldId(11)
    public String tipsKey;
    @FieldId(12)
    public String tipsText;
    @FieldId(13)
    public Map<String, String> extension;

    @Override
    public void decode(int tag, Object value) {
        // Each case number must equal the @FieldId of the field it sets; for example, tag 3 sets
        // title. Each value is cast to that field's type, so a value of another type throws
        // ClassCastException.
        switch (tag) {
            case 1:
                this.itemId = (Long) value;
                break;
            case 2:
                this.pluginId = (Long) value;
                break;
            case 3:
                this.title = (String) value;
                break;
            case 4:
                this.iconMediaId = (String) value;
                break;
            case 5:
                this.actionUrl = (String) value;
                break;
            case 6:
                this.iconBgColor = (String) value;
                break;
            case 7:
                this.iconBgColorDark = (String) value;
                break;
            case 8:
                this.iconClickBgColor = (String) value;
                break;
            case 9:
                this.iconClickBgColorDark = (String) value;
                break;
            case 10:
                this.redDotKey = (String) value;
                break;
            case 11:
                this.tipsKey = (String) value;
                break;
            case 12:
                this.tipsText = (String) value;
                break;
            case 13:
                // This is an unchecked cast: the map's keys and values are not checked here, only
                // where they are read.
                this.extension = (Map<String, String>) value;
                break;
            // Unknown tags are skipped, so a field added on the server does not stop the rest from
            // decoding.
            default:
                break;
        }
    }
}
