/*
 * Holds a group nickname and its tag value, which decode fills field by field.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GroupNickModel implements FieldDecoder {

    @FieldId(1)
    public String groupNick;

    @FieldId(2)
    public Integer tag;

    /**
     * Tag 1 sets groupNick and tag 2 sets tag, and any other number is ignored. A value of another
     * type fails the cast with ClassCastException.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                groupNick = (String) value;
                break;
            case 2:
                tag = (Integer) value;
                break;
        }
    }
}
