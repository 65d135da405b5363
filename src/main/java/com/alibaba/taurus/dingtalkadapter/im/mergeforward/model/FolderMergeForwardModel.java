package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A space folder message of a merged forward: the folder's dentry id and name. */
public class FolderMergeForwardModel extends MergeForwardModel {
    public String folder;
    public String folderName;
}
