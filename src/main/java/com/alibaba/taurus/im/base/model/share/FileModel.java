package com.alibaba.taurus.im.base.model.share;

/** A file shared into a chat: its path (or dentry id), name and size in bytes. */
public class FileModel extends ShareModel {
    public String path;
    public String fileName;
    public long size;
}
