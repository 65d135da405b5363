package com.alibaba.wukong.upload;

import com.alibaba.wukong.im.Message;

/**
 * What to upload (a file path, for a message or a business type) and how the stored file is
 * reached afterwards (auth type, media id version).
 */
public class UploadParams {

    /**
     * Who may fetch the uploaded file.
     */
    public enum AuthType {
        ONLY_LOGIN_AUTH,
        TEMP_AUTH,
        CDN_ONLY
    }

    /**
     * Form of the media id given back for the upload.
     */
    public enum MediaIdVersion {
        V1,
        V2
    }

    private String mFilePath;
    private String mBizType;
    private Message mMessage;
    private AuthType mAuthType = AuthType.ONLY_LOGIN_AUTH;
    private MediaIdVersion mMediaIdVersion = MediaIdVersion.V1;
    private boolean mNeedAuthMediaId;
    private int mExpireDays;
    private String mConversationId;
    private int mWidth;
    private int mHeight;

    public String getFilePath() {
        return mFilePath;
    }

    public void setFilePath(String filePath) {
        mFilePath = filePath;
    }

    public String getBizType() {
        return mBizType;
    }

    public void setBizType(String bizType) {
        mBizType = bizType;
    }

    public Message getMessage() {
        return mMessage;
    }

    public void setMessage(Message message) {
        mMessage = message;
    }

    public AuthType getAuthType() {
        return mAuthType;
    }

    public void setAuthType(AuthType authType) {
        mAuthType = authType;
    }

    public MediaIdVersion getMediaIdVersion() {
        return mMediaIdVersion;
    }

    public void setMediaIdVersion(MediaIdVersion mediaIdVersion) {
        mMediaIdVersion = mediaIdVersion;
    }

    /**
     * Whether the upload should also give back a media id for authorised fetches.
     */
    public boolean isNeedAuthMediaId() {
        return mNeedAuthMediaId;
    }

    public void setNeedAuthMediaId(boolean needAuthMediaId) {
        mNeedAuthMediaId = needAuthMediaId;
    }

    /**
     * How many days a temporary authorisation (AuthType.TEMP_AUTH) stays valid.
     */
    public int getExpireDays() {
        return mExpireDays;
    }

    public void setExpireDays(int expireDays) {
        mExpireDays = expireDays;
    }

    /**
     * The conversation the uploaded file is meant for.
     */
    public String getConversationId() {
        return mConversationId;
    }

    public void setConversationId(String conversationId) {
        mConversationId = conversationId;
    }

    /**
     * Pixel size of an uploaded image; -1 when it could not be read.
     */
    public int getWidth() {
        return mWidth;
    }

    public void setWidth(int width) {
        mWidth = width;
    }

    public int getHeight() {
        return mHeight;
    }

    public void setHeight(int height) {
        mHeight = height;
    }
}
