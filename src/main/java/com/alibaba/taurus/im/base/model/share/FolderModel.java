package com.alibaba.taurus.im.base.model.share;

/** A space folder shared into a chat. */
public class FolderModel extends ShareModel {
    public String folderName;
    public long size;
    public String dentryId;
    public String spaceId;
}
