package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A space file message of a merged forward: the file's dentry id and space, name, size, type. */
public class SpaceFileMergeForwardModel extends MergeForwardModel {
    public String file;
    public String spaceId;
    public String fileName;
    public long fileSize;
    public String fileType;
    public String fileEncrypt;
    public String thumbnailMediaId;
}
