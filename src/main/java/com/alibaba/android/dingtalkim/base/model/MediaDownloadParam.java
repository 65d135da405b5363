package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * How a chat media file is downloaded: for which message, and whether a compressed copy is enough.
 */
public class MediaDownloadParam implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mid;
    public boolean needCompress;
}
