package com.alibaba.taurus.im.base.model.share;

/** A video shared into a chat: its file, duration, size in pixels, bit rate, type and cover picture. */
public class VideoModel extends FileModel {
    public String title;
    public long duration;
    public int width;
    public int height;
    public long bitrate;
    public String fileType;
    public String picUrl;
    public long origId;
}
