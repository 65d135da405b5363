package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.dingtalk.cmailbase.mail.MailInterface;
import com.alibaba.wukong.im.Conversation;

import taurus.DataCallback2;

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
        final Conversation target = conversation.mConversation;
        if (target == null) {
            onFail(1003, "conversation empty");
            return;
        }
        MailInterface.getInterfaceImpl().checkAndSendMailFileToChat(activity, mAccountName, mFilePath, target, false,
                new DataCallback2() {
                    @Override
                    public void onDataReceived(Object data) {
                        checkIsComplete(activity, target, true);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        onFail(1004, code + ", " + reason);
                        checkIsComplete(activity, target, false);
                    }

                    @Override
                    public void onProgress(Object data, int progress) {
                    }
                });
    }
}
