/*
 * Carries a group nickname change: the conversation, the member's openId and the new
 * GroupNickModel, each set by decode from its FieldId number.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class GroupNickChangeModel implements FieldDecoder {

    @FieldId(1)
    public String conversationId;

    @FieldId(2)
    public Long openId;

    @FieldId(3)
    public GroupNickModel groupNickModel;

    /**
     * Tags other than 1 to 3 are ignored. Tag 3 must already be a GroupNickModel instance, since
     * the value is only cast.
     */
    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                this.conversationId = (String) value;
                break;
            case 2:
                this.openId = (Long) value;
                break;
            case 3:
                this.groupNickModel = (GroupNickModel) value;
                break;
        }
    }
}
