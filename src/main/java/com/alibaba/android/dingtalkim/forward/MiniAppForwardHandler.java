/*
 * Sends a mini-app card to exactly one conversation, because multiple selection is off. The send
 * runs on a single-thread pool. Its listener sends the optional appended text whether the card
 * succeeds or fails. Completion is signalled as soon as the send call returns, and when sharing
 * completes the activity is finished.
 */
package com.alibaba.android.dingtalkim.forward;

import android.app.Activity;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.model.MiniAppDo;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import taurus.MessageSender;

public class MiniAppForwardHandler extends Single2MultipleForwardHandler {

    /**
     * A null value makes paramInvalidate report invalid parameters.
     */
    private MiniAppDo mMiniAppDo;

    public MiniAppForwardHandler(MiniAppDo miniApp) {
        mMiniAppDo = miniApp;
    }

    @Override
    protected boolean paramInvalidate() {
        if (mMiniAppDo == null) {
            return true;
        }
        return super.paramInvalidate();
    }

    @Override
    public boolean isSupportMultiple() {
        return false;
    }

    @Override
    public void onBackPressed(DingtalkBaseActivity activity) {
        super.onBackPressed(activity);

    }

    @Override
    public void send2ConversationImpl(final Activity activity, final Conversation conversation) {

        final MessageSender miniAppSender = new MessageSender(conversation);
        // The appended-text sender is prepared on the calling thread before the background task
        // starts.
        final MessageSender appendTextSender = getAppendTextSender(conversation);

        getFromSingleThreadPool().start(new Runnable() {
            @Override
            public void run() {
                // The listener is attached before sendMiniApp so that no result callback is
                // missed.
                miniAppSender.setListener(new MessageSender.SendListener() {
                    @Override
                    public void onSendSuccess(Message message) {
                        sendAppendText(appendTextSender);
                    }

                    @Override
                    public void onSendFailed(Message message, String code, String reason) {
                        sendAppendText(appendTextSender);
                    }

                    @Override
                    public void onSendProgress(Message message, int progress) {
                    }
                });

                miniAppSender.sendMiniApp(mMiniAppDo);
                // Completion is reported right after sendMiniApp returns, without waiting for the
                // listener's success or failure.
                checkComplete(activity, true);
            }
        });
    }

    @Override
    protected void onShareComplete(Activity activity) {
        super.onShareComplete(activity);
        if (activity != null) {
            // The page is closed after the superclass has done its completion work.
            activity.finish();
        }
    }

    @Override
    public String getForwardTipInfo() {
        return null;
    }
}
