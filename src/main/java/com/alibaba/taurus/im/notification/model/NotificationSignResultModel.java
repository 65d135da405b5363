/*
 * Holds an error code and message that FieldDecoder fills by position.
 */
package com.alibaba.taurus.im.notification.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class NotificationSignResultModel implements FieldDecoder {
    @FieldId(1)
    public Integer errCode;
    @FieldId(2)
    public String errMsg;

    @Override
    public void decode(int fieldPos, Object fieldValue) {
        // Positions other than 1 and 2 match no case and are ignored, so any field never sent
        // stays null.
        switch (fieldPos) {
            case 1:
                errCode = (Integer) fieldValue;
                break;
            case 2:
                errMsg = (String) fieldValue;
                break;
        }
    }
}
