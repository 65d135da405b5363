/*
 * Describes one app entry: name, icon media ids and URL, action URI, default-selection and
 * tab-pinning flags, and an app id. decode maps ids 1 to 6, 15 and 16 to fields and ignores the
 * rest, including 7 to 14. Two helpers resolve values for display: isStickOnTab turns a missing
 * flag into false, and getIconMediaId picks the icon for the selected or unselected state.
 */
package com.alibaba.android.rimet.realm.model;

import android.text.TextUtils;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class RealmAppModel implements FieldDecoder {

    @FieldId(value = 1)
    public String name;

    @FieldId(value = 2)
    public String iconMediaId;

    @FieldId(value = 3)
    public String iconUrl;

    @FieldId(value = 4)
    public String actionUri;

    @FieldId(value = 5)
    public Boolean defaultSelected;

    @FieldId(value = 6)
    public String appId;

    @FieldId(value = 15)
    public Boolean isStickOnTab;

    @FieldId(value = 16)
    public String iconSelectedMediaId;

    /**
     * Null means the payload gave no id 15 and counts as not pinned; otherwise the stored Boolean
     * is returned.
     */
    public boolean isStickOnTab() {
        return isStickOnTab == null ? false : isStickOnTab;
    }

    /**
     * The unselected state always returns iconMediaId. The selected state returns
     * iconSelectedMediaId unless it is null or empty, and then falls back to iconMediaId. For
     * example, with iconMediaId "m1" and iconSelectedMediaId "m2", selected gives "m2"; if
     * iconSelectedMediaId is null, selected gives "m1".
     */
    public String getIconMediaId(boolean selected) {
        if (!selected) {
            return iconMediaId;
        }
        return TextUtils.isEmpty(iconSelectedMediaId) ? iconMediaId : iconSelectedMediaId;
    }

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                name = (String) value;
                break;
            case 2:
                iconMediaId = (String) value;
                break;
            case 3:
                iconUrl = (String) value;
                break;
            case 4:
                actionUri = (String) value;
                break;
            case 5:
                defaultSelected = (Boolean) value;
                break;
            case 6:
                appId = (String) value;
                break;
            case 15:
                isStickOnTab = (Boolean) value;
                break;
            case 16:
                iconSelectedMediaId = (String) value;
                break;
            default:
                break;
        }
    }
}
