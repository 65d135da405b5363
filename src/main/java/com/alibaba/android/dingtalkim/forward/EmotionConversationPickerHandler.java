package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

/**
 * Picks the one conversation an emotion package is to be used in: the emotion page's delegate
 * gets the page, the picked conversation and the package id; nothing is sent here.
 */
public class EmotionConversationPickerHandler extends EmotionShareForwardHandler {

    private static final long serialVersionUID = 1L;

    public EmotionConversationPickerHandler(String packageId, String packageDesc, ActivityLogicInjecter delegate) {
        super(packageId, packageDesc, delegate);
    }

    @Override
    public boolean isSupportMultiple() {
        return false;
    }

    @Override
    protected void share2SingleConversationImpl(Activity activity, DingtalkConversation conversation, String title) {
        if (conversation.mConversation == null) {
            onFail(1003, "conversation empty");
            return;
        }
        mDelegate.doLogic(activity, new Object[]{conversation.mConversation, mPackageId});
        checkComplete(activity, true);
    }
}
