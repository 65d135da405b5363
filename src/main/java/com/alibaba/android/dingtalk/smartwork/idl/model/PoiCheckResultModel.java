/*
 * Carries a location check result as latitude, longitude and accuracy, which decode sets from tags
 * 1 to 3. The constructor sets the inherited checkType to 3 before any decoding.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.CheckTypeHolder;
import taurus.FieldDecoder;

/**
 * @ClassName: PoiCheckResultModel
 */

public class PoiCheckResultModel extends CheckTypeHolder implements FieldDecoder {

    @FieldId(value = 1)
    public Double lat;

    @FieldId(value = 2)
    public Double lon;

    @FieldId(value = 3)
    public Double accuracy;

    public PoiCheckResultModel() {
        // Because decode never writes checkType, the value 3 holds whichever tags arrive.
        // WifiCheckResultModel sets 2 instead.
        super.checkType = 3;
    }

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.lat = (Double) value;
                break;
            case 2:
                this.lon = (Double) value;
                break;
            case 3:
                this.accuracy = (Double) value;
                break;
        }
    }
}
