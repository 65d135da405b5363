package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A file message of a merged forward: the file's url, name and size. */
public class FileMergeForwardModel extends MergeForwardModel {
    public String file;
    public String fileName;
    public long fileSize;
}
