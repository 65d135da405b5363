/*
 * Groups an organisation's app setup: its org id and corp id, a quick-start app list, app groups
 * and shortcut bar menus. decode assigns each of ids 1 to 5 to its field and ignores other ids.
 */
package com.alibaba.android.rimet.realm.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RealmAppOrgModel implements FieldDecoder {

    @FieldId(value = 1)
    public Long orgId;

    @FieldId(value = 2)
    public List<RealmAppModel> quickStartAppList;

    @FieldId(value = 3)
    public List<RealmAppGroupModel> appGroupModelList;

    @FieldId(value = 4)
    public String corpId;

    @FieldId(value = 5)
    public List<EntShortcutBarOrgMenuModel> menus;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                orgId = (Long) value;
                break;
            case 2:
                // This cast, like those for ids 3 and 5, is unchecked, so an element of the wrong
                // type fails only when a caller reads it.
                quickStartAppList = (List<RealmAppModel>) value;
                break;
            case 3:
                appGroupModelList = (List<RealmAppGroupModel>) value;
                break;
            case 4:
                corpId = (String) value;
                break;
            case 5:
                menus = (List<EntShortcutBarOrgMenuModel>) value;
                break;
            default:
                break;
        }
    }
}
