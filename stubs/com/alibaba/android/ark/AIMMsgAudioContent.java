/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;


public class AIMMsgAudioContent {
    public String localPath;
    public String uploadPath;
    public String mimeType;
    public String url;
    public String mediaId;
    public byte[] binaryData;
    public long duration;
    public long size;

    public AIMMsgAudioContent() {
    }

    public byte[] getBinaryData() {
        return binaryData;
    }

    public long getDuration() {
        return duration;
    }
}
