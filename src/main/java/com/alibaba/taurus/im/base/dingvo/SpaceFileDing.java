package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

import taurus.Marker2;

/**
 * Describes a file by its dentryId, name and size, with iconPath left null until assigned directly
 * because the constructor doesn't take it.
 */
public class SpaceFileDing implements Serializable,Marker2 {
    public String dentryId;//文件id
    public String fileName;//文件名
    public long fileSize; //文件size
    public String iconPath;

    public SpaceFileDing(String dentryId, String fileName, long fileSize) {
        this.dentryId = dentryId;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }
}
