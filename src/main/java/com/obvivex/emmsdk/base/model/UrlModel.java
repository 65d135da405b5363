/*
 * Plain bean holding a URL with a numeric id, a numeric type and a separate string identifier,
 * each read and written through its getter and setter pair.
 */
package com.obvivex.emmsdk.base.model;

public class UrlModel {
    private int id;
    /**
     * Reads as 0 until setUrlType is called, since int fields default to zero.
     */
    private int urlType;
    private String url;
    private String urlId;

    public int getId() {
        return id;
    }

    public String getUrl() {
        return url;
    }

    public String getUrlId() {
        return urlId;
    }

    public int getUrlType() {
        return urlType;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrlId(String urlId) {
        this.urlId = urlId;
    }

    public void setUrlType(int urlType) {
        this.urlType = urlType;
    }

}
