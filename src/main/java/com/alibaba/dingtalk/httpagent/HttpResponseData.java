/*
 * Holds a decoded HTTP response: status code, message, named string-list results and a raw
 * payload. Each field is filled through decode using the ids from its @FieldId annotation.
 */
package com.alibaba.dingtalk.httpagent;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class HttpResponseData implements FieldDecoder {

    @FieldId(1)
    public Integer code;

    @FieldId(2)
    public String message;

    @FieldId(3)
    public Map<String, StringListField> results;

    @FieldId(4)
    public byte[] payload;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                code = (Integer) value;
                break;
            case 2:
                message = (String) value;
                break;
            case 3:
                // The map's key and value types are not checked by this cast, so a wrong entry
                // type surfaces only when an entry is read.
                results = (Map<String,StringListField>)value;
                break;
            case 4:
                payload = (byte[]) value;
                break;
        }
    }
}
