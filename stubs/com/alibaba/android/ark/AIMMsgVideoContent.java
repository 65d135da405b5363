/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgVideoContent {
    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String url;
    public String mediaId;
    public String fileName;
    public String fileType;
    public long fileSize;
    public long duration;
    public int height;
    public int width;
    public String coverLocalPath;
    public String coverUploadPath;
    public String coverUrl;
    public String coverMediaId;
    public String coverMimeType;
    public int coverWidth;
    public int coverHeight;

    public AIMMsgVideoContent() {
    }

    public int getCoverWidth() {
        return coverWidth;
    }

    public int getCoverHeight() {
        return coverHeight;
    }
}
