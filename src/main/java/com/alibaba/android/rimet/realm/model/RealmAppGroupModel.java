/*
 * Holds a named group of apps. decode sets the name from id 1 and the app list from id 2 and
 * ignores other ids.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RealmAppGroupModel implements FieldDecoder {

    @FieldId(value = 1)
    public String groupName;

    @FieldId(value = 2)
    public List<RealmAppModel> appModels;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                groupName = (String) value;
                break;
            case 2:
                // Unchecked cast: elements are not verified as RealmAppModel here, so a wrong type
                // fails only when an element is read.
                appModels = (List<RealmAppModel>) value;
                break;
            default:
                break;
        }
    }
}
