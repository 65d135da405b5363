/*
 * Identifies one punch event by outer id and business code, the form used in
 * PunchEventConfirmResponse's invalid event list. decode sets the two values from tags 1 and 2.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @Description: 打卡事件简化模型
 * @ClassName: PunchEventSimpleModel
 */

public class PunchEventSimpleModel implements FieldDecoder {
    @FieldId(1)
    public String outerId;
    @FieldId(2)
    public String bizCode;

    public PunchEventSimpleModel() {
    }

    public void decode(int fieldTag, Object value) {
        switch(fieldTag) {
            case 1:
                this.outerId = (String)value;
                break;
            case 2:
                this.bizCode = (String)value;
        }

    }
}
