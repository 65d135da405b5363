/*
 * Reports whether a confirm succeeded, with a message and a list of invalid events, each given as
 * a PunchEventSimpleModel.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

/**
 * @ClassName: PunchEventConfirmResponse
 */

public final class PunchEventConfirmResponse implements FieldDecoder {
    @FieldId(1)
    public Boolean success;
    @FieldId(2)
    public String message;
    @FieldId(3)
    public List<PunchEventSimpleModel> invalidEventList;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.success = (Boolean)value;
                break;
            case 2:
                this.message = (String)value;
                break;
            case 3:
                // This is a raw List cast, so element types are not checked here. A wrong element
                // fails only when it is later read as a PunchEventSimpleModel.
                this.invalidEventList = (List)value;
        }

    }
}
