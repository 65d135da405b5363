/*
 * Video ding model holding a cover picture path, a video path, width, height, duration and file
 * size, all taken by its one constructor and public for later reassignment.
 */
package com.alibaba.taurus.im.base.dingvo;

import java.io.Serializable;

import taurus.Marker2;

/**
 * ding视频消息模型
 *
 */
public class VideoDing implements Serializable,Marker2 {

    public String coverPicPath;
    public String path;
    public int width;
    public int height;
    public long duration;
    public long fileSize;

    public VideoDing(String coverPicPath, String path, int width, int height, long duration, long fileSize) {
        this.coverPicPath = coverPicPath;
        this.path = path;
        this.width = width;
        this.height = height;
        this.duration = duration;
        this.fileSize = fileSize;
    }
}
