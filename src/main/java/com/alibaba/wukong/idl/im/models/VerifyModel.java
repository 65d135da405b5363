/*
 * Carries a verification code and its origin, filled by decode from numbers 1 and 2; any other
 * number is ignored.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class VerifyModel implements FieldDecoder {

    /**
     * 验证码
     */
    @FieldId(1)
    public String code;

    /**
     * 来源
     */
    @FieldId(2)
    public Integer origin;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                code = (String)value;
                break;
            case 2:
                // origin is an Integer, so a String passed for number 2 throws ClassCastException.
                origin = (Integer)value;
                break;
        }
    }
}
