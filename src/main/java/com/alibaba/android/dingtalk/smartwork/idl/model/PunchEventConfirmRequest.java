/*
 * Confirms a punch event by its outer id, business code and corp, together with a photo URL and
 * two context strings. decode sets all of them from tags 1 to 6.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @Description: 打卡事件confirm请求
 * @ClassName: PunchEventConfirmRequest
 */

public final class PunchEventConfirmRequest implements FieldDecoder {
    @FieldId(1)
    public String outerId;
    @FieldId(2)
    public String bizCode;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String photoUrl;
    /**
     * Unlike the Map-typed bizContext in PunchComponentRequest, this one is a single String. A map
     * arriving under tag 5 therefore throws ClassCastException.
     */
    @FieldId(5)
    public String bizContext;
    @FieldId(6)
    public String ppContext;

    public final void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.outerId = (String)value;
                break;
            case 2:
                this.bizCode = (String)value;
                break;
            case 3:
                this.corpId = (String)value;
                break;
            case 4:
                this.photoUrl = (String)value;
                break;
            case 5:
                this.bizContext = (String)value;
                break;
            case 6:
                this.ppContext = (String)value;
        }

    }
}
