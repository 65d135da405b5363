/*
 * Holds one HTTP request as a decodable record. A decoder calls decode once per field with that
 * field's numeric id, matching the @FieldId annotations, and the value is cast into the matching
 * public field.
 */
package com.alibaba.dingtalk.httpagent;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public final class HttpRequestData implements FieldDecoder {

    @FieldId(1)
    public String key;

    @FieldId(2)
    public String value;

    @FieldId(3)
    public Map<String, String> headers;

    @FieldId(4)
    public byte[] body;

    /**
     * Starts as true, so it stays enabled when field 5 is never decoded. Decoding a null for field
     * 5 sets it to null.
     */
    @FieldId(5)
    public Boolean enabled = true;

    @FieldId(6)
    public Map<String, String> extras;


    @Override
    public void decode(int index, Object fieldValue) {
        // Ids outside 1 to 6 fall through the switch and are ignored. A value that is not of the
        // field's class throws ClassCastException.
        switch (index) {
            case 1:
                key = (String) fieldValue;
                break;
            case 2:
                value = (String) fieldValue;
                break;
            case 3:
                headers = (Map<String,String>) fieldValue;
                break;
            case 4:
                body = (byte[])fieldValue;
                break;
            case 5:
                enabled = (Boolean) fieldValue;
                break;
            case 6:
                extras = (Map<String,String>) fieldValue;
                break;
        }
    }
}
