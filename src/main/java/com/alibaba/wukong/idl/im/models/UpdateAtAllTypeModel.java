/*
 * Carries a conversation id and its @-all type, filled by decode, which maps numbers 1 and 2 to
 * those fields.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class UpdateAtAllTypeModel implements FieldDecoder {

    /**
     * 会话id
     */
    @FieldId(1)
    public String conversationId;

    /**
     * @所有人类型
     */
    @FieldId(2)
    public Integer atAllType;

    @Override
    public void decode(final int number, final Object value) {
        // Any other number leaves both fields unchanged.
        switch(number) {
            case 1:
                conversationId = (String)value;
                break;
            case 2:
                atAllType = (Integer)value;
                break;
        }
    }
}
