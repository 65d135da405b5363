package com.alibaba.android.dingtalkim.models.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * Asks for the messages shown when a conversation is entered for the first time.
 */
public class FirstEnterConversationModel implements FieldDecoder {
    @FieldId(1)
    public String cid;
    @FieldId(2)
    public Integer type;

    @Override
    public void decode(int tag, Object value) {
        switch (tag) {
            case 1:
                this.cid = (String) value;
                break;
            case 2:
                this.type = (Integer) value;
                break;
        }
    }
}
