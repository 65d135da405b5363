package com.alibaba.taurus.im.base.dingvo;

import com.alibaba.wukong.im.Message;

import java.io.Serializable;

import taurus.Marker2;

/**
 * ding图片模型
 */
public class ImageDing implements Serializable,Marker2 {
    public String path;
    public int width;
    public int height;
    public long fileSize;
    public String mediaId;
    /**
     * The chat message the picture came from, when it is known. Not serialized with the ding.
     */
    public transient Message message;

    public ImageDing() {
    }

    public ImageDing(String path, int width, int height) {
        this.path = path;
        this.width = width;
        this.height = height;
    }
}
