/*
 * Describes one notify action: its text as a nested NotifyTextModel, a type string, a URL and an
 * index, all filled by tag.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class NotifyActionModel implements FieldDecoder {
    @FieldId(1)
    public NotifyTextModel actionText;
    @FieldId(2)
    public String actionType;
    @FieldId(3)
    public String actionUrl;
    @FieldId(4)
    public Integer index;

    public NotifyActionModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                // Tag 1 expects an already decoded NotifyTextModel. decode only casts it and does
                // not build one from raw data.
                this.actionText = (NotifyTextModel)value;
                break;
            case 2:
                this.actionType = (String)value;
                break;
            case 3:
                this.actionUrl = (String)value;
                break;
            case 4:
                this.index = (Integer)value;
        }

    }
}
