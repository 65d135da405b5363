/*
 * File ding model with path, name, size, an optional type, space and dentry identifiers and an
 * icon path; fields the constructors don't take stay null or zero until assigned directly.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

import taurus.Marker2;

/**
 * ding文件模型
 *
 */
public class FileDing implements Serializable,Marker2 {
    public String path;
    public String fileName;//文件名
    public String fileType;//文件类型
    public long fileSize;//文件大小
    public String spaceId;
    public String dentryId;

    public String iconPath;

    public FileDing(String path, String fileName, long fileSize) {
        this.path = path;
        this.fileName = fileName;
        this.fileSize = fileSize;
    }

    /**
     * Delegates to the three-argument constructor, then sets fileType.
     */
    public FileDing(String path, String fileName, long fileSize,String fileType) {
        this(path,fileName,fileSize);
        this.fileType = fileType;
    }
}
