/*
 * Links a tag code within an org to an entity and a scope, each given as an id string plus an
 * Integer type. decode fills the six fields by number and skips unknown numbers.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class TagEntityModel implements FieldDecoder {
    @FieldId(1)
    public Long orgId;
    @FieldId(2)
    public String tagCode;
    @FieldId(3)
    public String entityId;
    @FieldId(4)
    public Integer entityType;
    @FieldId(5)
    public String scopeId;
    @FieldId(6)
    public Integer scopeType;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                // orgId is a boxed Long and stays null until field 1 is decoded, and every other
                // field likewise stays null until its own number arrives.
                this.orgId = (Long) value;
                return;
            case 2:
                this.tagCode = (String) value;
                return;
            case 3:
                this.entityId = (String) value;
                return;
            case 4:
                this.entityType = (Integer) value;
                return;
            case 5:
                this.scopeId = (String) value;
                return;
            case 6:
                this.scopeType = (Integer) value;
                return;
            default:
                return;
        }
    }
}
