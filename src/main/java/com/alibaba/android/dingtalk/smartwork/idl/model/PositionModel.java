/*
 * Describes one position record, holding a business id, corp id, type, id and name that decode
 * fills from tags 1 to 5. Tags outside that range leave the object untouched.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: PositionModel
 */

public class PositionModel implements FieldDecoder {
    @FieldId(1)
    public String bizId;

    @FieldId(2)
    public String corpId;

    @FieldId(3)
    public Integer positionType;

    @FieldId(4)
    public String positionId;

    @FieldId(5)
    public String positionName;

    public PositionModel() {
    }

    /**
     * Each cast must match its field type, so tag 3 needs an Integer. A Long or String there
     * throws ClassCastException, while null just clears the field.
     */
    public void decode(int fieldTag, Object value) {
        switch(fieldTag) {
            case 1:
                this.bizId = (String)value;
                break;
            case 2:
                this.corpId = (String)value;
                break;
            case 3:
                this.positionType = (Integer)value;
                break;
            case 4:
                this.positionId = (String)value;
                break;
            case 5:
                this.positionName = (String)value;
                break;
        }

    }
}
