/*
 * Wraps a list of strings as a decodable record and serves as the value type of HttpResponseData
 * results. Only field id 1 is recognised, and other ids are ignored.
 */
package com.alibaba.dingtalk.httpagent;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class StringListField implements FieldDecoder {

    @FieldId(1)
    public List<String> values;

    @Override
    public void decode(int index, Object value) {
        switch (index) {
            case 1:
                values = (List<String>) value;
                break;
        }
    }
}
