package com.alibaba.taurus.dingtalkadapter.encrypt;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

/**
 * The "encryptionMetas" extension of an encrypted IM message, read and written as JSON: the
 * encryption meta of its multimedia part (picture, voice, video) and of its file part.
 */
public class IMEncryptMetaWrap {
    public EncryptMeta multimedia;

    public EncryptMeta file;
}
