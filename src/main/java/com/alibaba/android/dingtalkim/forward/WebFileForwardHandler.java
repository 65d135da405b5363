package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;
import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.MessageSender;

/**
 * Sends a file that lives at a web address (a file opened from a web page) into each chosen
 * conversation as a link card titled by the file's name, with the text typed for it.
 */
public class WebFileForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    private final String mFileName;
    private final String mFileUrl;
    private final transient Message mSrcMessage;
    private final String mText;
    private final int mPrivateTag;
    private final int mOrientation;
    /** Where the file comes from ("space_transfer_src"). */
    private String mFrom;

    public WebFileForwardHandler(String fileName, String fileUrl, Message srcMessage, String text, int privateTag,
                                 int orientation) {
        mFileName = fileName;
        mFileUrl = fileUrl;
        mSrcMessage = srcMessage;
        mText = text;
        mPrivateTag = privateTag;
        mOrientation = orientation;
    }

    public void setFrom(String from) {
        mFrom = from;
    }

    @Override
    protected boolean paramInvalidate() {
        return TextUtils.isEmpty(mFileUrl) || super.paramInvalidate();
    }

    /** A private file (privateTag set) goes to one conversation at a time. */
    @Override
    public boolean isSupportMultiple() {
        return mPrivateTag == 0;
    }

    @Override
    public String getForwardTipInfo() {
        return mFileName;
    }

    @Override
    public RealmContext getRealContext() {
        return getRealContext(mSrcMessage);
    }

    @Override
    protected void send2ConversationImpl(final Activity activity, final Conversation conversation) {
        sendThenAppendText(activity, conversation, new SendStep() {
            @Override
            public void send(MessageSender sender, Conversation target) {
                sender.sendLink(mFileUrl, mFileName, mText, (String) null, false);
            }
        });
    }
}
