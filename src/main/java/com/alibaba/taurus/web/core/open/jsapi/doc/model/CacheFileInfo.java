package com.alibaba.taurus.web.core.open.jsapi.doc.model;

/**
 * A document that needed auth and was uploaded for preview: its media id and when it was
 * uploaded (ms), kept per file URL so a later preview within the expiry reuses the media id.
 */
public class CacheFileInfo {

    public String mediaId;

    public long addTime;
}
