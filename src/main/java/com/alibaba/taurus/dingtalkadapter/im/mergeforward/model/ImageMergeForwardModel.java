package com.alibaba.taurus.dingtalkadapter.im.mergeforward.model;

/** An image message of a merged forward: its url, size in pixels and orientation. */
public class ImageMergeForwardModel extends MergeForwardModel {
    public String image;
    public long width;
    public long height;
    public int orientation;
}
