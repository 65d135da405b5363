package com.alibaba.android.dingtalkim.impls;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.alibaba.android.dingtalkbase.DingtalkBaseActivity;
import com.alibaba.android.dingtalkim.base.IMInterface;
import com.alibaba.android.dingtalkim.base.model.MessageForwardObject;
import com.alibaba.doraemon.Doraemon;
import com.alibaba.doraemon.navigator.IntentRewriter;
import com.alibaba.doraemon.navigator.Navigator;
import com.alibaba.taurus.im.robot.IMRobotMarketActivity;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.ConversationService;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;

import taurus.DataCallback2;

/**
 * The IM module's implementation of IMInterface, registered as the "module_im_impl" plugin: the
 * interface's own behaviour, which the app's modular implementation extends.
 */
public class IMInterfaceImpl extends IMInterface {

    /**
     * The product has robots: its plugins put the robots row in a group's settings and its
     * navigator maps the robot pages (add, settings, middle page, market), which this switch shows.
     */
    @Override
    public boolean needDisplayRobotOperation() {
        return true;
    }

    /** Opens the robot market with the caller's extras (the conversation the robots are for). */
    @Override
    public void nav2RobotMarket(Activity activity, Bundle extras) {
        if (activity != null) {
            Intent intent = new Intent(activity, IMRobotMarketActivity.class);
            if (extras != null) {
                intent.putExtras(extras);
            }
            activity.startActivity(intent);
        }
    }

    /** Forwards into the conversation forwardObject names (toCid) once it is loaded; ForwardCallback does the rest. */
    @Override
    public void forwardMsg(Activity activity, MessageForwardObject forwardObject) {
        if (!(activity instanceof DingtalkBaseActivity) || forwardObject == null
                || TextUtils.isEmpty(forwardObject.getToCid())) {
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(
                new ForwardCallback(this, (DingtalkBaseActivity) activity, forwardObject), forwardObject.getToCid());
    }

    /** The message of the conversation by its id, loaded through the conversation. */
    @Override
    public void getMessageById(String conversationId, final long messageId, final DataCallback2<Message> callback) {
        if (callback == null) {
            return;
        }
        if (TextUtils.isEmpty(conversationId) || messageId <= 0) {
            callback.onException("-1", "invalid conversation or message id");
            return;
        }
        IMEngine.getIMService(ConversationService.class).getConversation(new Callback<Conversation>() {
            @Override
            public void onSuccess(Conversation conversation) {
                if (conversation == null) {
                    callback.onException("-1", "conversation not found");
                    return;
                }
                conversation.getMessage(messageId, new Callback<Message>() {
                    @Override
                    public void onSuccess(Message message) {
                        callback.onDataReceived(message);
                    }

                    @Override
                    public void onException(String code, String reason) {
                        callback.onException(code, reason);
                    }

                    @Override
                    public void onProgress(Message data, int progress) {
                    }
                });
            }

            @Override
            public void onException(String code, String reason) {
                callback.onException(code, reason);
            }

            @Override
            public void onProgress(Conversation data, int progress) {
            }
        }, conversationId);
    }

    /** The conversation page, as the navigator maps it to the chat page. */
    private static final String CONVERSATION_PAGE = "https://qr.dingtalk.com/page/conversation";

    @Override
    public void navToConversationPage(Context context, String conversationId, boolean clearTop) {
        navToConversationPage(context, conversationId, null, clearTop);
    }

    /**
     * Opens the chat page of the conversation with the caller's extras; clearTop brings a chat
     * page already in the task to the top instead of stacking another one.
     */
    @Override
    public void navToConversationPage(Context context, final String conversationId, final Bundle extras, final boolean clearTop) {
        navToConversationPage(context, conversationId, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                if (extras != null) {
                    intent.putExtras(extras);
                }
                if (clearTop) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                }
                return intent;
            }
        });
    }

    /** Opens the chat page of the conversation; the rewriter adds the caller's extras. */
    @Override
    public void navToConversationPage(Context context, final String conversationId, final IntentRewriter rewriter) {
        if (context == null || TextUtils.isEmpty(conversationId)) {
            return;
        }
        ((Navigator) Doraemon.getArtifact("NAVIGATOR")).from(context).to(CONVERSATION_PAGE, new IntentRewriter() {
            @Override
            public Intent onIntentRewrite(Intent intent) {
                intent.putExtra("conversation_id", conversationId);
                return rewriter == null ? intent : rewriter.onIntentRewrite(intent);
            }
        });
    }
}
