/*
 * Decodes a pushed event result by tag into a biz code, an outer id, a corp id, a result string,
 * an invalid-event flag and a string map of extensions.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class OAEventResultPushModel implements FieldDecoder {
    @FieldId(1)
    public String bizCode;
    @FieldId(2)
    public String outerId;
    @FieldId(3)
    public String corpId;
    @FieldId(4)
    public String result;
    @FieldId(5)
    public Boolean invalidEvent;
    @FieldId(6)
    public Map<String, String> extensions;

    public OAEventResultPushModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        switch(tag) {
            case 1:
                this.bizCode = (String)value;
                break;
            case 2:
                this.outerId = (String)value;
                break;
            case 3:
                this.corpId = (String)value;
                break;
            case 4:
                this.result = (String)value;
                break;
            case 5:
                // invalidEvent is boxed, so null means tag 5 was never received, as distinct from
                // an explicit false.
                this.invalidEvent = (Boolean)value;
                break;
            case 6:
                // The map is cast unchecked, so its key and value types are not verified at this
                // point.
                this.extensions = (Map)value;
        }

    }
}
