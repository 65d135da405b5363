/*
 * Carries one named setting with its data, data version, update interval and validity flag. decode
 * fills these one field per call, using the FieldId numbers as indexes.
 */
package com.alibaba.lightapp.runtime.miniapp.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MiniAppKvSettingModel implements FieldDecoder {
    @FieldId(1)
    public String data;
    @FieldId(2)
    public String name;
    @FieldId(3)
    public Long dataVersion;
    @FieldId(4)
    public Long updateInterval;
    @FieldId(5)
    public Boolean valid;

    @Override
    public void decode(int index, Object value) {
        // Indexes outside 1 to 5 are skipped. A null value clears the chosen field, and a value of
        // another type throws ClassCastException.
        switch (index) {
            case 1:
                this.data = (String) value;
                break;
            case 2:
                this.name = (String) value;
                break;
            case 3:
                this.dataVersion = (Long) value;
                break;
            case 4:
                this.updateInterval = (Long) value;
                break;
            case 5:
                this.valid = (Boolean) value;
                break;
        }
    }
}
