/*
 * Reports that a list of members, given by openIds, took a new Integer role in one conversation.
 * decode fills the three members by tag.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import java.util.List;

import taurus.FieldDecoder;

public final class RoleChangeModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public List<Long> openIds;

    @FieldId(3)
    public Integer role;

    /**
     * The openIds list keeps whatever elements were passed, unchecked. Other tags are ignored.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.openIds = (List<Long>) value;
                break;
            case 3:
                this.role = (Integer) value;
                break;
        }
    }
}
