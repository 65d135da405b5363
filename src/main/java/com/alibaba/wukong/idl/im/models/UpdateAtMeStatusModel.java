/*
 * Carries a single Long cursor. decode sets it only for number 1 and ignores every other number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UpdateAtMeStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long cursor;

    @Override
    public void decode(final int number, final Object value) {
        switch(number) {
            case 1:
                cursor = (Long)value;
                break;
        }
    }
}
