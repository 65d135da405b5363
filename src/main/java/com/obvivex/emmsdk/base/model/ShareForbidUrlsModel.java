package com.obvivex.emmsdk.base.model;

import java.util.ArrayList;
import java.util.List;

/**
 * One forbidden-share-links policy: the MD5 of its body, its type and the links themselves.
 */
public class ShareForbidUrlsModel {
    public String bodyMD5;
    public String type;
    public List<String> urls = new ArrayList<String>();

    @Override
    public String toString() {
        return "ShareForbidUrlsModel{bodyMD5=" + bodyMD5 + ", type=" + type + ", urls=" + urls + "}";
    }
}
