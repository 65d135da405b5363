/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * What to download: the url and the local path to write it to.
 */
public class AIMDownloadFileParam {
    public String downloadUrl;
    public String path;

    public AIMDownloadFileParam() {
    }

    public AIMDownloadFileParam(String downloadUrl, String path) {
        this.downloadUrl = downloadUrl;
        this.path = path;
    }
}
