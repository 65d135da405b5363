/*
 * Groups an old and a new list of DingAtmItemModel entries under one corpId, filled by tag through
 * decode.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public class DingAtmCorpModel implements FieldDecoder {
    @FieldId(1)
    public String corpId;
    @FieldId(2)
    public List<DingAtmItemModel> oldDingAtmList;
    @FieldId(3)
    public List<DingAtmItemModel> newDingAtmList;

    public DingAtmCorpModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.corpId = (String)value;
                break;
            case 2:
                // The raw List is assigned unchecked, so element types are not verified here. A
                // wrong element type fails only when an element is read as a DingAtmItemModel.
                this.oldDingAtmList = (List)value;
                break;
            case 3:
                this.newDingAtmList = (List)value;
        }

    }
}
