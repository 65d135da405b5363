package com.alibaba.taurus.im.base.model.share;

/** A video shared into a chat: its file, duration, size in pixels, bit rate, type and cover picture. */
public class VideoModel extends ShareModel {
    public String path;
    public String title;
    public String fileName;
    public long size;
    public long duration;
    public int width;
    public int height;
    public long bitrate;
    public String fileType;
    public String picUrl;
    public long origId;
}
