package com.alibaba.android.dingtalkbase.video;

import java.io.Serializable;

/**
 * What is known of a local video file: its length, picture size, file size and, when read in
 * full, its format, frame rate and bit rate.
 */
public class VideoInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    /** Length in seconds. */
    public long duration;
    public long millisecondsDuration;
    public int width;
    public int height;
    /** File size in bytes. */
    public long size;
    public String fileName;
    /** Mime type of the video track, such as "video/avc". */
    public String mime;
    public int frameRate;
    /** Bits per second. */
    public int bitrate;

    public VideoInfo() {
    }

    public VideoInfo(long duration, int width, int height) {
        this.duration = duration;
        this.width = width;
        this.height = height;
    }
}
