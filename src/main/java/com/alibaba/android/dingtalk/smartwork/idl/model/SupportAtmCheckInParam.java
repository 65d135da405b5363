/*
 * Holds the parameters of an AtmCheckIn support query: a scene, an outer id, an owner flag and a
 * from string, decoded from tags 1 to 4.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: SupportAtmCheckInParam
 */

public final class SupportAtmCheckInParam implements FieldDecoder {
    @FieldId(1)
    public String scene;
    @FieldId(2)
    public String outerId;
    /**
     * owner is a boxed Boolean, so it stays null, not false, when tag 3 is absent.
     */
    @FieldId(3)
    public Boolean owner;
    @FieldId(4)
    public String from;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.scene = (String)value;
                break;
            case 2:
                this.outerId = (String)value;
                break;
            case 3:
                this.owner = (Boolean)value;
                break;
            case 4:
                this.from = (String)value;
        }

    }
}
