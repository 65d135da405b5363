/*
 * Wraps a list of typing models; decode assigns field 1 as that list through an unchecked cast and
 * ignores every other field id.
 */
package com.alibaba.wukong.idl.typing.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class DeliveryTypingModel implements FieldDecoder {

    @FieldId(1)
    public List<TypingModel> typingModels;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
        case 1:
            typingModels = (List<TypingModel>) value;
            break;
        default:
            break;
        }
    }
}
