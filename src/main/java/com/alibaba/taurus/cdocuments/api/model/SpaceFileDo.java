package com.alibaba.taurus.cdocuments.api.model;

import com.alibaba.taurus.dingsecret.api.model.EncryptMeta;

import java.io.Serializable;

/**
 * A file of a space as a chat message carries it (the message's extension): where it is stored,
 * its name, size and type, its media, and the message and sender it came with.
 */
public class SpaceFileDo implements Serializable {
    public String spaceId;
    public String dentryId;
    public String fileId;
    public String fileName;
    /** Size in bytes, as decimal text. */
    public String fileSize;
    public String fileType;
    /** Whether the file is encrypted, as the message's "f_encrypt" text ("true"/"false"). */
    public String f_encrypt;
    public String extension;
    public String mediaId;
    public String thumbnailMediaId;
    public String path;
    public String cid;
    public String messageId;
    public String senderUid;
    public String historyUuid;
    public EncryptMeta encryptMeta;
}
