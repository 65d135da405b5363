/*
 * Holds a maximum offset and a map of accuracy values, decoded by tag from a wire message and
 * given fastjson key names for JSON.
 */
package com.alibaba.android.dingtalk.smartwork.idl.model;

import com.alibaba.fastjson.annotation.JSONField;
import com.laiwang.idl.FieldId;

import java.util.Map;

import taurus.FieldDecoder;

public class AccuracyModel implements FieldDecoder {
    @JSONField(name = "maxOffset")
    @FieldId(1)
    public Integer maxOffset;
    @JSONField(name = "accuracyMap")
    @FieldId(2)
    public Map<String, Double> accuracyMap;

    public AccuracyModel() {
    }

    @Override
    public void decode(int tag, Object value) {
        // Tag 1 fills maxOffset and tag 2 fills accuracyMap, matching the FieldId numbers. Any
        // other tag is ignored.
        switch(tag) {
            case 1:
                this.maxOffset = (Integer)value;
                break;
            case 2:
                this.accuracyMap = (Map)value;
        }

    }
}
