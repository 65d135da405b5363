/*
 * Passes each chosen conversation to the injected delegate instead of building a message itself,
 * then sends the dialog note and reports success. mPackageId and mPackageDesc are fixed at
 * construction. The description also serves as the tip text, and subclasses read the package id
 * and delegate directly.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.utils.ActivityLogicInjecter;
import com.alibaba.wukong.im.Conversation;

/**
 * Shares an emotion package into the chosen conversations: the emotion page's delegate does the
 * sending into each, given the page, the conversation and the package id.
 */
public class EmotionShareForwardHandler extends Single2MultipleForwardHandler {

    private static final long serialVersionUID = 1L;

    protected final String mPackageId;
    protected final String mPackageDesc;
    protected final ActivityLogicInjecter mDelegate;

    public EmotionShareForwardHandler(String packageId, String packageDesc, ActivityLogicInjecter delegate) {
        mPackageId = packageId;
        mPackageDesc = packageDesc;
        mDelegate = delegate;
    }

    @Override
    protected boolean paramInvalidate() {
        // A null delegate invalidates the parameters before the base checks are consulted.
        return mDelegate == null || super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return true;
    }

    @Override
    public String getForwardTipInfo() {
        return mPackageDesc;
    }

    @Override
    protected void send2ConversationImpl(Activity activity, Conversation conversation) {
        mDelegate.doLogic(activity, new Object[]{conversation, mPackageId});
        // The note goes after the delegate call. Success is reported regardless of the outcome,
        // since doLogic returns nothing.
        sendAppendText(getAppendTextSender(conversation));
        checkIsComplete(activity, conversation, true);
    }
}
