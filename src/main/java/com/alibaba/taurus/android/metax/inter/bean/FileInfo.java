package com.alibaba.taurus.android.metax.inter.bean;

/** A gathered file (e.g. a crash dump): its path, type, when it was written, and a summary of it. */
public class FileInfo {
    public String filePath;
    public String fileType;
    public long createTime;
    public String summary;
}
