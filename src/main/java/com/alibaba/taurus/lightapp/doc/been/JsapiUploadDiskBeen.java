/*
 * Holds one uploaded file's space, id, name, size and type as a serializable bean with a getter
 * and setter per field; nothing is checked, so the strings stay null and fileSize stays 0 until
 * their setters run.
 */
package com.alibaba.taurus.lightapp.doc.been;

import java.io.Serializable;

/** A file put into a disk space for a page's uploadAttachment call, as the page receives it. */
public class JsapiUploadDiskBeen implements Serializable {
    private String spaceId;
    private String fileId;
    private String fileName;
    /**
     * A long, so a size past Integer.MAX_VALUE still fits.
     */
    private long fileSize;
    private String fileType;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getFileId() {
        return fileId;
    }

    public void setFileId(String fileId) {
        this.fileId = fileId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getFileType() {
        return fileType;
    }

    public void setFileType(String fileType) {
        this.fileType = fileType;
    }
}
