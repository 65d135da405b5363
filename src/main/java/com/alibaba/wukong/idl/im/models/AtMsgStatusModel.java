/*
 * Pairs an openId with an Integer status. decode sets openId for code 1 and status for code 2, and
 * ignores any other code.
 */
package com.alibaba.wukong.idl.im.models;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class AtMsgStatusModel implements FieldDecoder {

    @FieldId(1)
    public Long openId;

    @FieldId(2)
    public Integer status;

    @Override
    public void decode(int code, Object value) {
        switch (code) {
            case 1:
                this.openId = (Long) value;
                break;
            case 2:
                this.status = (Integer) value;
                break;
        }
    }
}
