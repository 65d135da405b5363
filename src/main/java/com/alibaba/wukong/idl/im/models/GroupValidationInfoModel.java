/*
 * Decodes a single Integer type for group validation. decode sets it only for tag 1 and drops
 * every other tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * @name 群验证模型
 */
public final class GroupValidationInfoModel implements FieldDecoder {
    @FieldId(1)
    public Integer type;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.type = (Integer) value;
                break;
        }
    }
}
