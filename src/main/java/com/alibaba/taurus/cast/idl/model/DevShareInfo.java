/*
 * A plain data holder for one device share record, filled field by field. A decoder calls decode
 * with each field number and raw value, and the switch casts the value to that field's type and
 * stores it. Numbers outside 1 to 5 are ignored, and a value of the wrong type throws
 * ClassCastException from the cast.
 */
package com.alibaba.taurus.cast.idl.model;

import com.alibaba.doraemon.performance.DDStringBuilderProxy;
import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class DevShareInfo implements FieldDecoder {

    @FieldId(1)
    public String ip;

    @FieldId(2)
    public Long devUid;

    @FieldId(3)
    public Integer internetShareResult;

    @FieldId(4)
    public Integer videoEngine;

    @FieldId(5)
    public String confId;

    @Override
    public void decode(int fieldId, Object fieldValue) {
        switch (fieldId) {
            case 1:
                ip = (String) fieldValue;
                break;

            case 2:
                devUid = (Long) fieldValue;
                break;

            case 3:
                internetShareResult = (Integer) fieldValue;
                break;

            case 4:
                videoEngine = (Integer) fieldValue;
                break;

            case 5:
                confId = (String) fieldValue;
                break;
        }
    }

    @Override
    public String toString() {
        // Only ip, devUid and internetShareResult appear in this text.
        return DDStringBuilderProxy.getDDStringBuilder().append("DevShareInfo{ip=").append(ip).append(", devUid=").append(devUid).append(", internetShareResult=").append(internetShareResult).append("}").toString();
    }
}
