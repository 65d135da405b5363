package com.alibaba.android.dingtalkim.base.model;

import java.io.Serializable;

/**
 * A finished chat media download: the message, the url and where the file was saved.
 */
public class MediaDownloadResult implements Serializable {

    private static final long serialVersionUID = 1L;

    public long mid;
    public String url;
    public String filePath;
}
