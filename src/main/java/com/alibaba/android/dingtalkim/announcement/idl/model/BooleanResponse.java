/*
 * Holds one Boolean result from a response: decode casts the value for field id 1 into result and
 * ignores all other field ids.
 */
package com.alibaba.android.dingtalkim.announcement.idl.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class BooleanResponse implements FieldDecoder {

    /**
     * 结果返回
     */
    @FieldId(1)
    public Boolean result;

    @Override
    public void decode(int fieldId, Object value) {
        switch (fieldId) {
            case 1:
                result = (Boolean) value;
                break;
            default:
                break;
        }
    }
}
