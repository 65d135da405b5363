/*
 * Holds three wire fields: start time, target left time and type. decode fills them one at a time,
 * choosing the field from its numeric id.
 */
package com.alibaba.dingtalk.interactiveroom.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AchieveGoalPopUpModel implements FieldDecoder {
    @FieldId(1)
    public Long startTime;
    @FieldId(2)
    public Long targetLeftTime;
    @FieldId(3)
    public Integer type;

    /**
     * Ids other than 1 to 3 are ignored; a value of the wrong boxed type throws
     * ClassCastException, and a null value clears the field.
     */
    @Override
    public void decode(int fieldId, Object value) {
        if (fieldId == 1) {
            this.startTime = (Long) value;
        } else if (fieldId == 2) {
            this.targetLeftTime = (Long) value;
        } else if (fieldId == 3) {
            this.type = (Integer) value;
        }
    }
}
