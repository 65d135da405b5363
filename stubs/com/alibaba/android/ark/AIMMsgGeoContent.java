/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgGeoContent {
    public String picLocalPath;
    public String picUploadPath;
    public String picUrl;
    public String picMediaId;
    public AIMMsgImageFileType picFileType = AIMMsgImageFileType.IMAGE_FILE_TYPE_UNKNOWN;
    public String mimeType;
    public int picWidth;
    public int picHeight;
    public double latitude;
    public double longitude;
    public String locationName;

    public AIMMsgGeoContent() {
    }

    public String getPicUrl() {
        return picUrl;
    }

    public String getLocationName() {
        return locationName;
    }

    public int getPicWidth() {
        return picWidth;
    }

    public int getPicHeight() {
        return picHeight;
    }
}
