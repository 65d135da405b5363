/*
 * Holds a whole toolbar fetch result, filled tag by tag like ToolbarItemModel.
 * ToolbarObject.fromIdl converts it and treats a null version or cache time as 0 and a null
 * degrade as false.
 */
package com.alibaba.android.dingtalkim.base.shortcut.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class ToolbarModel implements FieldDecoder {
    @FieldId(1)
    public List<ToolbarItemModel> items;
    @FieldId(2)
    public Long version;
    @FieldId(3)
    public Long cacheTimeMs;
    @FieldId(4)
    public Boolean degrade;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                // Element types are not checked here; fromIdl iterates over the list as
                // ToolbarItemModel items.
                this.items = (List<ToolbarItemModel>) value;
                break;
            case 2:
                this.version = (Long) value;
                break;
            case 3:
                this.cacheTimeMs = (Long) value;
                break;
            case 4:
                this.degrade = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
