/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgImageContent {
    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String originalUrl;
    public String thumbnailUrl;
    public String blurredData;
    public String mediaId;
    public String fileName;
    public int height;
    public int width;
    public long size;
    public AIMMsgImageFileType fileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN;
    public AIMMsgOrientation orientation = AIMMsgOrientation.ORIENTATION_UNKNOWN;

    public AIMMsgImageContent() {
    }

    public String getMediaId() {
        return mediaId;
    }

    public String getOriginalUrl() {
        return originalUrl;
    }

    public String getThumbnailUrl() {
        return thumbnailUrl;
    }

    public int getHeight() {
        return height;
    }

    public int getWidth() {
        return width;
    }

    public long getSize() {
        return size;
    }

    public AIMMsgImageFileType getFileType() {
        return fileType;
    }

    public AIMMsgOrientation getOrientation() {
        return orientation;
    }
}
