package com.alibaba.android.dingtalkbase.models.dos.space;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A file in the cloud space as a chat message carries it (parsed from the message's JSON content).
 */
public class SpaceDo implements Serializable, Parcelable {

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
    /** Result of the file's security scan: 0 safe, 1 virus, 2 malicious (see SpaceFileStatus). */
    public int securityStatus;

    public boolean isEncrypt() {
        return isEncrypt == 1;
    }

    public SpaceDo() {
    }

    protected SpaceDo(Parcel in) {
        spaceId = in.readString();
        fileId = in.readString();
        fileName = in.readString();
        fileType = in.readString();
        type = in.readString();
        title = in.readString();
        fileSize = in.readLong();
        orgId = in.readString();
        cid = in.readString();
        appId = in.readString();
        creatorId = in.readLong();
        spaceType = in.readInt();
        isEncrypt = in.readInt();
        isESafeNetEncrypt = in.readInt();
        privateTag = in.readInt();
        picAuthUrl = in.readString();
        picAuthCode = in.readString();
        picWidth = in.readInt();
        picHeight = in.readInt();
        picStatus = in.readInt();
        duration = in.readLong();
        securityStatus = in.readInt();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(spaceId);
        dest.writeString(fileId);
        dest.writeString(fileName);
        dest.writeString(fileType);
        dest.writeString(type);
        dest.writeString(title);
        dest.writeLong(fileSize);
        dest.writeString(orgId);
        dest.writeString(cid);
        dest.writeString(appId);
        dest.writeLong(creatorId);
        dest.writeInt(spaceType);
        dest.writeInt(isEncrypt);
        dest.writeInt(isESafeNetEncrypt);
        dest.writeInt(privateTag);
        dest.writeString(picAuthUrl);
        dest.writeString(picAuthCode);
        dest.writeInt(picWidth);
        dest.writeInt(picHeight);
        dest.writeInt(picStatus);
        dest.writeLong(duration);
        dest.writeInt(securityStatus);
    }

    public static final Creator<SpaceDo> CREATOR = new Creator<SpaceDo>() {
        @Override
        public SpaceDo createFromParcel(Parcel in) {
            return new SpaceDo(in);
        }

        @Override
        public SpaceDo[] newArray(int size) {
            return new SpaceDo[size];
        }
    };
}
