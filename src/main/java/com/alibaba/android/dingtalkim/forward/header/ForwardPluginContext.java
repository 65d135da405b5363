package com.alibaba.android.dingtalkim.forward.header;

import android.app.Activity;
import android.content.Intent;

import com.alibaba.android.dingtalkim.forward.BaseForwardHandler;
import com.alibaba.android.dingtalkim.forward.RemindForwardHandler;
import com.alibaba.android.dingtalkim.models.ShareDelegate;
import com.alibaba.wukong.im.Message;

/**
 * What the forward page tells the plugins of its header (forward to group, new chat, mail...):
 * the page, its intent, the forwarded message or shared content and the mode it was opened in.
 */
public class ForwardPluginContext {
    public Activity mActivity;
    public Intent mIntent;
    public Message mSrcMessage;
    /** The shared content's type; -1 when nothing is shared from outside. */
    public int mShareType = -1;
    public boolean mFromSystemShare;
    public boolean mFromEmailSend;
    public boolean mFromSDKShare;
    public boolean mFromEmotionShare;
    public boolean mFromEmotionSend;
    public ShareDelegate mShareDelegate;
    public BaseForwardHandler mForwardHandler;
    public boolean mIsDirectOpenConversation;
    public RemindForwardHandler.RemindForwarAtyLogic mRemindAtyLogic;
}
