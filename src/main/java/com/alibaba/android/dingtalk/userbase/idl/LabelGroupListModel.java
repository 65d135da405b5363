/*
 * Wraps a list of LabelGroupModel with a canManage flag, both set through decode by field numbers
 * 1 and 2.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class LabelGroupListModel implements FieldDecoder {
    @FieldId(2)
    public Boolean canManage;
    @FieldId(1)
    public List<LabelGroupModel> labelGroups;

    @Override
    public void decode(int fieldNumber, Object value) {
        // The list is stored by reference under an unchecked cast, and unknown numbers are
        // ignored.
        switch(fieldNumber) {
            case 1:
                this.labelGroups = (List<LabelGroupModel>) value;
                break;
            case 2:
                this.canManage = (Boolean) value;
                break;
        }
    }
}
