/*
 * An attachment record. New instances default to app-level encryption and an unknown file type
 * until the caller fills the fields in.
 */
package com.alibaba.taurus.todo.core.entities;

import java.io.Serializable;

/**
 * 附件文件
 *
 */
public class EnclosureFile implements Serializable {
    public String fileId;
    public String fileName;
    public String fileSize;
    public String dentryId;
    public String spaceId;
    public String encryptionType = "appEncryption";
    public String fileType = "unknown";
}
