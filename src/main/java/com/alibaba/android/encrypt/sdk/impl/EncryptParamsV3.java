package com.alibaba.android.encrypt.sdk.impl;

import com.alibaba.android.encrypt.sdk.EncryptParams;
import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

/**
 * v3 加密参数: the conversation id with the encryption meta carried by the message.
 */
public class EncryptParamsV3 extends EncryptParams {

    private final EncryptMeta encryptMeta;

    public EncryptParamsV3(String cid, EncryptMeta encryptMeta) {
        super(0L, cid);
        this.encryptMeta = encryptMeta;
    }

    public EncryptMeta getEncryptMeta() {
        return encryptMeta;
    }
}
