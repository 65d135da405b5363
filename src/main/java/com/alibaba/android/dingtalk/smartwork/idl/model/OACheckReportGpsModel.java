/*
 * Decodes by tag a reportGps flag, location parameters, extra data and a corpId.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class OACheckReportGpsModel implements FieldDecoder {
    @FieldId(1)
    public boolean reportGps;
    @FieldId(2)
    public String locationParams;
    @FieldId(3)
    public String extData;
    @FieldId(4)
    public String corpId;

    public OACheckReportGpsModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                // reportGps is a primitive, so tag 1 must carry a non-null Boolean for the
                // unboxing cast to succeed. If tag 1 never arrives, the field stays false.
                this.reportGps = (Boolean)value;
                break;
            case 2:
                this.locationParams = (String)value;
                break;
            case 3:
                this.extData = (String)value;
                break;
            case 4:
                this.corpId = (String)value;
        }

    }
}
