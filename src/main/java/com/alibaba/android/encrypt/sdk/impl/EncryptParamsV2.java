package com.alibaba.android.encrypt.sdk.impl;

import com.alibaba.android.encrypt.sdk.EncryptParams;

/**
 * v2 加密参数: the conversation id with the conversation work key (cwk) the content was encrypted with.
 */
public class EncryptParamsV2 extends EncryptParams {

    public byte[] cwk;

    public EncryptParamsV2(String cid, byte[] cwk) {
        super(0L, cid);
        this.cwk = cwk;
    }
}
