/*
 * Pairs a user's OpenIdExModel with a status value, both filled through decode by field number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UnReadMemberModel implements FieldDecoder {

    /**
     * 扩展用户信息
     */
    @FieldId(1)
    public OpenIdExModel openIdEx;

    /**
     * 状态
     */
    @FieldId(2)
    public Integer status;

    @Override
    public void decode(final int number, final Object value) {
        // Numbers other than 1 and 2 are ignored, and a null value is stored as null.
        switch(number) {
            case 1:
                openIdEx = (OpenIdExModel) value;
                break;
            case 2:
                status = (Integer) value;
                break;
        }
    }
}
