/*
 * Decodes a pushed event by tag into a type, an appId, a corpId, a clientData map, an event name
 * and a data string. The class is final and cannot be subclassed.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class PbpPushEventModel implements FieldDecoder {
    @FieldId(1)
    public String type;
    @FieldId(2)
    public Long appId;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public Map<String, String> clientData;
    @FieldId(5)
    public String event;
    @FieldId(6)
    public String data;

    public PbpPushEventModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Tags follow FieldId order from 1 to 6. appId must arrive as a Long, and data is kept as
        // the raw string.
        switch(tag) {
            case 1:
                this.type = (String)value;
                break;
            case 2:
                this.appId = (Long)value;
                break;
            case 3:
                this.corpId = (String)value;
                break;
            case 4:
                this.clientData = (Map)value;
                break;
            case 5:
                this.event = (String)value;
                break;
            case 6:
                this.data = (String)value;
        }

    }
}
