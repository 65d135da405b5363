/*
 * Holds one menu entry for an organisation's shortcut bar: a type number and a URL, which decode
 * sets from ids 1 and 2.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class EntShortcutBarOrgMenuModel implements FieldDecoder {

    /**
     * Boxed, so it stays null when the payload has no id 1.
     */
    @FieldId(value = 1)
    public Integer type;

    @FieldId(value = 2)
    public String url;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                type = (Integer) value;
                break;
            case 2:
                url = (String) value;
                break;
            default:
                break;
        }
    }
}
