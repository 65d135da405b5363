/*
 * Serializable holder of the thumbnail request the video player makes before playback. The setters
 * copy any incoming map into a HashMap, so the fields keep a serializable type whatever Map the
 * caller passes. The getters hand out the stored maps themselves, so a change made through them
 * alters this object.
 */
package com.alibaba.android.dingtalk.livebase.model;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * The thumbnail the video player shows before playback: its url and the parameters and headers
 * it is requested with.
 */
public class VideoPlayerThumbObject implements Serializable {
    private static final long serialVersionUID = 1L;

    private String url;
    private HashMap<String, String> requestParams;
    private HashMap<String, String> requestHeaders;

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public Map<String, String> getRequestParams() {
        return requestParams;
    }

    public void setRequestParams(Map<String, String> requestParams) {
        // A null map stays null; otherwise a copy is taken, so later changes to the caller's map
        // do not reach this object.
        this.requestParams = requestParams == null ? null : new HashMap<String, String>(requestParams);
    }

    public Map<String, String> getRequestHeaders() {
        return requestHeaders;
    }

    public void setRequestHeaders(Map<String, String> requestHeaders) {
        this.requestHeaders = requestHeaders == null ? null : new HashMap<String, String>(requestHeaders);
    }
}
