package com.alibaba.dingtalk.sharebase.idl;

import com.laiwang.idl.FieldId;

import taurus.FieldDecoder;

/**
 * The share service's answer about the app that shares into a conversation: its name, its icon's
 * small media id and whether the client sends the message itself. Fields stay unset when their
 * index is absent.
 */
public final class ShareAppModel implements FieldDecoder {
    @FieldId(1)
    public String name;
    @FieldId(2)
    public String mediaId_small;
    @FieldId(3)
    public boolean isClientSend;

    @Override
    public final void decode(int index, Object value) {
        switch (index) {
            case 1:
                this.name = (String) value;
                return;
            case 2:
                this.mediaId_small = (String) value;
                return;
            case 3:
                this.isClientSend = value != null && (Boolean) value;
                return;
            default:
                return;
        }
    }
}
