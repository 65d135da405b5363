/*
 * A user id with its tag, filled by decode from field ids 1 and 2.
 */
package com.alibaba.wukong.im.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * 带标签的用户id
 */
public final class UidExModel implements FieldDecoder {
    @FieldId(1)
    public String uid; // 用户id
    @FieldId(2)
    public String tag; // 用户标签

    @Override
    public void decode(int index, Object val) {
        // Any other id is ignored.
        switch (index) {
            case 1:
                uid = (String) val;
                break;
            case 2:
                tag = (String) val;
                break;
        }
    }
}
