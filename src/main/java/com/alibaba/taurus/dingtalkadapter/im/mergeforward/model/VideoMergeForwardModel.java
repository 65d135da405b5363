package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** A video message of a merged forward: the video and cover, size, duration and type. */
public class VideoMergeForwardModel extends MergeForwardModel {
    public String video;
    public String coverPic;
    public int width;
    public int height;
    public int orientation;
    public long size;
    public long duration;
    public String fileType;
}
