/*
 * Plain bean for a disk file with a getter and setter for each field. Being Serializable, it can
 * be put into an Intent or a Bundle as a whole.
 */
package com.alibaba.taurus.android.disk.openapi.external.model;

import java.io.Serializable;

/** A disk file as handed to outside handlers: where it is, its folder, name, and the space's type. */
public class DiskFileObject implements Serializable {
    private String spaceId;
    private String dentryId;
    private String folderDentryId;
    private String fileName;
    /**
     * Stays 0 until setSpaceType is called.
     */
    private int spaceType;

    public String getSpaceId() {
        return spaceId;
    }

    public void setSpaceId(String spaceId) {
        this.spaceId = spaceId;
    }

    public String getDentryId() {
        return dentryId;
    }

    public void setDentryId(String dentryId) {
        this.dentryId = dentryId;
    }

    public String getFolderDentryId() {
        return folderDentryId;
    }

    public void setFolderDentryId(String folderDentryId) {
        this.folderDentryId = folderDentryId;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public int getSpaceType() {
        return spaceType;
    }

    public void setSpaceType(int spaceType) {
        this.spaceType = spaceType;
    }
}
