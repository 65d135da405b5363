/*
 * Holds a template key and value pair, set by decode from numbers 1 and 2.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class XpnActionModel implements FieldDecoder {

    /**
     * key
     */
    @FieldId(1)
    public String templateKey;

    /**
     * value
     */
    @FieldId(2)
    public String templateValue;

    @Override
    public void decode(final int number, final Object value) {
        // Both fields are String, so any other value type throws ClassCastException. Other numbers
        // change nothing.
        switch(number) {
            case 1:
                templateKey = (String) value;
                break;
            case 2:
                templateValue = (String) value;
                break;
        }
    }
}
