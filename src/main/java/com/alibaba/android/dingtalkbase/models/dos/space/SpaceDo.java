package com.alibaba.android.dingtalkbase.models.dos.space;

import java.io.Serializable;

/**
 * A file in the cloud space as a chat message carries it (parsed from the message's JSON content).
 */
public class SpaceDo implements Serializable {

    private static final long serialVersionUID = 1L;

    public String spaceId;
    public String fileId;
    public String fileName;
    /** File extension, such as "pdf" or "mp4". */
    public String fileType;
    /** "file" or "folder". */
    public String type;
    public String title;
    public long fileSize;
    public String orgId;
    public String cid;
    public String appId;
    public long creatorId;
    /** Space kind (see SpaceType2); the content type of the carrying message when forwarded. */
    public int spaceType;
    /** 1 when the file is encrypted. */
    public int isEncrypt;
    /** 2 when the file is encrypted by the org's document security. */
    public int isESafeNetEncrypt;
    /** 1 when the file is private to its owner. */
    public int privateTag;

    // preview picture of a picture or video file
    public String picAuthUrl;
    public String picAuthCode;
    public int picWidth;
    public int picHeight;
    public int picStatus;
    /** Play time of an audio or video file. */
    public long duration;

    public boolean isEncrypt() {
        return isEncrypt == 1;
    }
}
