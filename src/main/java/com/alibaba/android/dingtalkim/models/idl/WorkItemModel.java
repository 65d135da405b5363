/*
 * Holds one work item decoded field by field: a decoder calls decode with a field number and its
 * value, and the switch stores the value in the field whose @FieldId has the same number. Numbers
 * with no case fall to default and are ignored, so unknown fields leave the object as it was. A
 * value whose runtime type differs from the field's type throws ClassCastException.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class WorkItemModel implements FieldDecoder {
    @FieldId(1)
    public Long id;

    @FieldId(2)
    public Long orgId;

    @FieldId(3)
    public Long createAt;

    @FieldId(4)
    public String icon;

    @FieldId(5)
    public String title;

    @FieldId(6)
    public List<FormItemModel> contents;

    @FieldId(7)
    public String url;

    @FieldId(8)
    public String pcUrl;

    @FieldId(9)
    public List<ActionModel> actions;

    @FieldId(10)
    public String itemType;

    @FieldId(11)
    public Boolean isSyncIM;

    @Override
    public void decode(int fieldId, Object value) {
        // Case order does not matter to the switch, a null value just clears the matching field,
        // and a repeated id overwrites the earlier value.
        switch (fieldId) {
            case 1:
                this.id = (Long) value;
                break;
            case 10:
                this.itemType = (String) value;
                break;
            case 11:
                this.isSyncIM = (Boolean) value;
                break;
            case 2:
                this.orgId = (Long) value;
                break;
            case 3:
                this.createAt = (Long) value;
                break;
            case 4:
                this.icon = (String) value;
                break;
            case 5:
                this.title = (String) value;
                break;
            case 6:
                // Unchecked cast: only List is checked here, so wrong element types show up later,
                // when elements are read.
                this.contents = (List<FormItemModel>) value;
                break;
            case 7:
                this.url = (String) value;
                break;
            case 8:
                this.pcUrl = (String) value;
                break;
            case 9:
                this.actions = (List<ActionModel>) value;
                break;
            default:
                break;
        }
    }
}
