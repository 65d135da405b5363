package com.alibaba.taurus.im.base.model.share;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

/** An encrypted space file shared into a chat: where it is stored and its encryption meta. */
public class EncryptFileModel extends FileModel {
    public String spaceId;
    public String mediaId;
    public EncryptMeta encryptMeta;
}
