/*
 * Pairs a Long id with a tag string, both set through decode by field numbers 1 and 2; other
 * numbers are ignored.
 */
package com.alibaba.android.dingtalk.userbase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class FriendTagModel implements FieldDecoder {
    @FieldId(2)
    public String tag;
    @FieldId(1)
    public Long id;

    @Override
    public void decode(int fieldNumber, Object value) {
        switch(fieldNumber) {
            case 1:
                this.id = (Long) value;
                break;
            case 2:
                this.tag = (String) value;
                break;
        }
    }
}
