package com.alibaba.android.encrypt.sdk;

import java.util.HashMap;
import java.util.Map;

/**
 * 加解密参数: the owner id (app id or user id, 0 when none) and the conversation/resource id the
 * key belongs to, plus string extensions (cid, msgId, open_crypto_cwk, encryptionMetas, ...).
 */
public class EncryptParams {

    public final long mAppId;

    public String mCid;

    private final Map<String, String> mExtensions = new HashMap<String, String>();

    public EncryptParams(long appId, String cid) {
        this.mAppId = appId;
        this.mCid = cid;
    }

    public String getCid() {
        return mCid;
    }

    /**
     * @return the extension under key, or null when none was put
     */
    public String extension(String key) {
        return mExtensions.get(key);
    }

    public void putExtension(String key, String value) {
        mExtensions.put(key, value);
    }
}
