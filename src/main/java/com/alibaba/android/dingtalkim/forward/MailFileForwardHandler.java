/*
 * Hands the mail file to the mail module for one picked conversation. The result comes back
 * through MailForwardHandler.sendCallback, so success and failure end for this handler the same
 * way as for a mail forward.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.im.Conversation;

/**
 * Sends a file of a mail (its local path) into the chosen conversation; the mail module checks
 * the file and sends it.
 */
public class MailFileForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final String mAccountName;
    private final String mFilePath;

    public MailFileForwardHandler(String accountName, String filePath) {
        mAccountName = accountName;
        mFilePath = filePath;
    }

    @Override
    protected void share2SingleConversationImpl(final Activity activity, DingtalkConversation conversation, String title) {
        final Conversation target = conversation == null ? null : conversation.mConversation;
        // Both a null wrapper and a wrapper with no underlying conversation fail with code 1003
        // before the mail module is called.
        if (target == null) {
            onFail(1003, "conversation empty");
            return;
        }
        // The callback is bound to this handler and this target, so its answer completes this
        // conversation.
        MailInterface.getInterfaceImpl().checkAndSendMailFileToChat(activity, mAccountName, mFilePath, target, false,
                MailForwardHandler.sendCallback(this, activity, target));
    }
}
