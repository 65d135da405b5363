/*
 * Wire model for a top interaction's guide entry, holding gid and a title; decode sets fields 1
 * and 2 and ignores the rest.
 */
package com.alibaba.android.dingtalkim.chatcontext.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public class TopInteractionGuideModel implements FieldDecoder {
    @FieldId(1)
    public String gid;
    @FieldId(2)
    public String title;

    @Override
    public void decode(int field, Object value) {
        switch (field) {
            case 1:
                gid = (String) value;
                break;
            case 2:
                title = (String) value;
                break;
            default:
        }
    }
}
