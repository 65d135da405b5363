/*
 * Carries package data as four strings holding JSON or an id list, filled by decode through
 * FieldId index and printed by toString. It also appears nested inside MiniAppPreloadModel.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;
import taurus.StringUtils3;

public class MiniAppPackageModel implements FieldDecoder {

    @FieldId(1)
    public String dataJson;

    @FieldId(2)
    public String configJson;

    @FieldId(3)
    public String removeAppIdList;

    @FieldId(4)
    public String metaConfigJson;

    @Override
    public void decode(int index, Object value) {
        // Each case casts to String, so a value that is not a String throws ClassCastException,
        // and a null value clears the field.
        switch (index) {
            case 1:
                this.dataJson = (String) value;
                break;
            case 2:
                this.configJson = (String) value;
                break;
            case 3:
                this.removeAppIdList = (String) value;
                break;
            case 4:
                this.metaConfigJson = (String) value;
                break;
        }
    }

    @Override
    public String toString() {
        // Field values go straight into the array, so any null field reaches StringUtils3.join as
        // a null element.
        return StringUtils3.join(new String[]{"MiniAppPackageModel{",
                "dataJson=", dataJson,
                ", configJson=", configJson,
                ", removeAppIdList=", removeAppIdList,
                ", metaConfigJson=", metaConfigJson,
                "}"});
    }

}
