package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * IDL model of the answer to a one-box action: whether it succeeded, its message and the actions that follow.
 */
public final class ActionResultModel implements FieldDecoder {

    @FieldId(1)
    public Boolean success;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public List<ActionModel> actions;

    @Override
    @SuppressWarnings("unchecked")
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                success = (Boolean) value;
                break;
            case 2:
                message = (String) value;
                break;
            case 3:
                actions = (List<ActionModel>) value;
                break;
            default:
                break;
        }
    }
}
