/*
 * Wraps one Integer result, which decode sets for tag 1. Any other tag is ignored, so result stays
 * null until tag 1 arrives.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class HasApplyJoinGroupRecentlyResultModel implements FieldDecoder {

    @FieldId(1)
    public Integer result;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.result = (Integer) value;
                break;
        }
    }
}
