/*
 * Carries a conversationId and a code as two String members, which decode fills by tag number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class HasApplyJoinGroupRecentlyModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public String code;

    /**
     * Tags other than 1 and 2 leave both members untouched.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                conversationId = (String) value;
                break;
            case 2:
                code = (String) value;
                break;
        }
    }
}
