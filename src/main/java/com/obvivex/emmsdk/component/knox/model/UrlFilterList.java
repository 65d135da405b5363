/*
 * Holds a URL filter as a list type string and three string lists. The setters keep the caller's
 * list objects, and the getters hand the same objects back. Changing a list elsewhere therefore
 * changes the filter, and an unset list is null.
 */
package com.obvivex.emmsdk.component.knox.model;

import java.util.List;

/**
 * A URL filter policy: its list type, the URLs, and the black- and white-listed hosts.
 */
public class UrlFilterList {
    /**
     * The list type is free text; nothing here ties it to which of the three lists is used.
     */
    private String listType;
    private List<String> urlList;
    private List<String> blackList;
    private List<String> whiteList;

    public void setListType(String listType) {
        this.listType = listType;
    }

    public String getListType() {
        return listType;
    }

    public void setUrlList(List<String> urlList) {
        this.urlList = urlList;
    }

    public List<String> getUrlList() {
        return urlList;
    }

    public void setBlackList(List<String> blackList) {
        this.blackList = blackList;
    }

    public List<String> getBlackList() {
        return blackList;
    }

    public void setWhiteList(List<String> whiteList) {
        this.whiteList = whiteList;
    }

    public List<String> getWhiteList() {
        return whiteList;
    }
}
