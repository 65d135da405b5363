package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

/**
 * A file attached to a DING: a local file to upload (fileSource 0, filePath) or a disk file
 * (fileSource 1, spaceId and dentryId).
 */
public class DingAttachment implements Serializable {
    public String fileName;
    public long fileSize;
    public String fileType;
    public String filePath;
    public String spaceId;
    public String dentryId;
    public String iconPath;
    public int fileSource;

    @Override
    public String toString() {
        return "DingAttachment{fileName=" + fileName + ", fileSize=" + fileSize + ", fileType=" + fileType
                + ", spaceId=" + spaceId + ", dentryId=" + dentryId + ", fileSource=" + fileSource + "}";
    }
}
