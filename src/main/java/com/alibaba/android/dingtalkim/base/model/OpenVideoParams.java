package com.alibaba.android.dingtalkim.base.model;

import com.alibaba.wukong.im.Message;

import taurus.ConversationInfo;

/**
 * A request to open a chat video: its remote url and name, the local copy when the sender still
 * has it, the message it is in and what the player must withhold.
 */
public class OpenVideoParams {

    public String mUrl;
    public String mFileName;
    public ConversationInfo mConversationInfo;
    public Message mMessage;

    /** Path of the local copy; empty when there is none. */
    public String mLocalUrl;
    /** Last-modified time the local copy had when sent; a changed file is not used. */
    public long mLocalLastModified;
    /** Whether the local copy was sent uncompressed. */
    public boolean mSendOriginal;

    public boolean mIsDisableMenu;
    public boolean mIsDisableScreenShot;
    public boolean mShowWaterMark;

    public OpenVideoParams(String url, String fileName, ConversationInfo conversationInfo) {
        this.mUrl = url;
        this.mFileName = fileName;
        this.mConversationInfo = conversationInfo;
    }
}
