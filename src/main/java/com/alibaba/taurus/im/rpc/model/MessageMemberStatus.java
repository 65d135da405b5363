package com.alibaba.taurus.im.rpc.model;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

public final class MessageMemberStatus implements FieldDecoder {
    @FieldId(value = 1)
    public String uid;
    @FieldId(value = 2)
    public String messageId;
    @FieldId(value = 3)
    public Integer readStatus;
    @FieldId(value = 4)
    public Integer clickStatus;

    @Override
    public void decode(int i, Object object) {
        switch (i) {
            case 1:
                this.uid = (String) object;
                break;
            case 2:
                this.messageId = (String) object;
                break;
            case 3:
                this.readStatus = (Integer) object;
                break;
            case 4:
                this.clickStatus = (Integer) object;
                break;
            default:
                break;
        }
    }
}
