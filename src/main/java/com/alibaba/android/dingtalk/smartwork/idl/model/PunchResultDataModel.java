/*
 * Holds the punch data returned inside PunchComponentResult. This is a request id, a punch record
 * id and an extension kept as a plain String, all decoded from tags 1 to 3.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @ClassName: PunchResultDataModel
 */

public final class PunchResultDataModel implements FieldDecoder {

    @FieldId(1)
    public String requestId;

    @FieldId(2)
    public String punchRecordId;

    @FieldId(3)
    public String extension;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.requestId = (String)value;
                break;
            case 2:
                this.punchRecordId = (String)value;
                break;
            case 3:
                this.extension = (String)value;
        }

    }

}
