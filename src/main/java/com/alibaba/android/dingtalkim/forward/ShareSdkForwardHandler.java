package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.android.dingtalkim.models.ShareDelegate;

/**
 * Shares what another app handed in through the share SDK into the one chosen conversation; the
 * ShareDelegate checks, previews and sends it and closes the page.
 */
public class ShareSdkForwardHandler extends BaseForwardHandler {

    private static final long serialVersionUID = 1L;

    private final transient ShareDelegate mShareDelegate;

    public ShareSdkForwardHandler(ShareDelegate shareDelegate) {
        mShareDelegate = shareDelegate;
    }

    @Override
    protected boolean paramInvalidate() {
        return mShareDelegate == null || super.paramInvalidate();
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        if (conversation.mConversation == null) {
            onFail(1003, "conversation empty");
            return;
        }
        mShareDelegate.shareToConversation(conversation.mConversation);
    }
}
