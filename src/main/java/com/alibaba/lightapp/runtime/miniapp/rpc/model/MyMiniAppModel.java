/*
 * Holds one listed mini app entry: business type, id, name, logo, description, display time and a
 * stick flag. decode sets one field per index by FieldId, and toString prints them all.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.StringUtils3;

public class MyMiniAppModel implements FieldDecoder {

    @FieldId(1)
    public Integer bizType;

    @FieldId(2)
    public String miniAppId;

    @FieldId(3)
    public String name;

    @FieldId(4)
    public String logo;

    @FieldId(5)
    public String desc;

    @FieldId(6)
    public Long showTime;

    /**
     * Unlike the other fields this is a primitive, so it defaults to false and cannot hold null.
     */
    @FieldId(7)
    public boolean stick;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.bizType = (Integer) value;
                break;
            case 2:
                this.miniAppId = (String) value;
                break;
            case 3:
                this.name = (String) value;
                break;
            case 4:
                this.logo = (String) value;
                break;
            case 5:
                this.desc = (String) value;
                break;
            case 6:
                this.showTime = (Long) value;
                break;
            case 7:
                // Unboxing a null value here throws NullPointerException, and a non-Boolean value
                // throws ClassCastException.
                this.stick = (boolean) value;
                break;
        }
    }

    @Override
    public String toString() {
        // String.valueOf turns a null bizType or showTime into "null", and a false stick into
        // "false". The string fields go in as they are.
        return StringUtils3.join(new String[]{"MyMiniAppModel{",
                "bizType=", String.valueOf(bizType),
                ", miniAppId=", miniAppId,
                ", name=", name,
                ", logo=", logo,
                ", desc=", desc,
                ", showTime=", String.valueOf(showTime),
                ", stick=", String.valueOf(stick),
                "}"});
    }
}
