package com.alibaba.taurus.im.base.model.share;

/** An image shared into a chat: its path and name, size in bytes, picture type, orientation and file type. */
public class ImageModel extends ShareModel {
    public String path;
    public String fileName;
    public long picSize;
    public int picType;
    public int orientation;
    public int fileType;
}
