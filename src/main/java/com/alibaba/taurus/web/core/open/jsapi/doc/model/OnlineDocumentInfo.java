package com.alibaba.taurus.web.core.open.jsapi.doc.model;

/**
 * A document a web page asks to preview: its URL, or the media id it was uploaded to, its name,
 * and the app code and business scene of the request; readCache lets a downloaded or uploaded
 * copy be reused.
 */
public class OnlineDocumentInfo {

    public String url;

    public String mediaId;

    public String docName;

    public String appCode;

    public String bizScene;

    public boolean readCache;

    public OnlineDocumentInfo(String url, String mediaId, String docName, String appCode, String bizScene) {
        this.url = url;
        this.mediaId = mediaId;
        this.docName = docName;
        this.appCode = appCode;
        this.bizScene = bizScene;
    }
}
