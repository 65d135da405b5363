/*
 * Stand-in for the AIM SDK (com.alibaba.android.ark), the IM engine's core that the IM servers
 * stand behind. This stand-in keeps conversations, members and messages in local memory.
 */
package com.alibaba.android.ark;

/**
 * What to upload: the local path, its file type, the business it belongs to and its access.
 */
public class AIMUploadFileParam {
    public String path;
    public String mimeType;
    public String bizType;
    public AIMFileAuthType authType = AIMFileAuthType.STRICT_AUTH;
    public int expiredTime;

    public AIMUploadFileParam() {
    }

    public AIMUploadFileParam(String path, String mimeType, String bizType, AIMFileAuthType authType, int expiredTime) {
        this.path = path;
        this.mimeType = mimeType;
        this.bizType = bizType;
        this.authType = authType;
        this.expiredTime = expiredTime;
    }
}
