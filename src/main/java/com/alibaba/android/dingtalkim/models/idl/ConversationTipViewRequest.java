/*
 * Request holding only a conversation id, set by decode for tag 1.
 */
package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class ConversationTipViewRequest implements FieldDecoder {
    @FieldId(1)
    public String cid;

    @Override
    public void decode(int tag, Object value) {
        // Tag 1 falls through into an empty default, which has no effect. Every other tag is
        // ignored.
        switch(tag) {
            case 1:
                this.cid = (String)value;
            default:
        }
    }

    public ConversationTipViewRequest() {
    }
}
