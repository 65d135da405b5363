package com.alibaba.android.dingtalkim.imtools;

import android.text.TextUtils;

import com.alibaba.dinggov.util.ThreadPool;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.Map;

import taurus.R;
import taurus.ResourceUtils;

/**
 * Conversation helpers of the group settings: the system message that goes with a change of the
 * group (a member quitting, the owner handing the group on).
 */
public class ConversationTools {

    /** What a system message is built for. */
    public enum BuildPurpose {
        quit,
        transmitConversation
    }

    private static final ConversationTools INSTANCE = new ConversationTools();

    private ConversationTools() {
    }

    public static ConversationTools getInstance() {
        return INSTANCE;
    }

    /**
     * Builds, off the calling thread, the system message of purpose in conversation cid: a text
     * message telling what happened, whose extension map gets the conversation, the group owner, the
     * user who acted and the purpose (plus any extras given). The message goes to callback, or
     * onException when no message can be built.
     */
    public void buildSystemMessageAsync(final String cid, final long ownerId, final long operatorUid,
                                        final Map<String, String> extras, final BuildPurpose purpose,
                                        final Callback<Message> callback) {
        ThreadPool.getInstance().getIoExecutor().execute(new Runnable() {
            @Override
            public void run() {
                MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
                if (builder == null || TextUtils.isEmpty(cid) || purpose == null) {
                    if (callback != null) {
                        callback.onException("-1", "can't build system message for " + cid);
                    }
                    return;
                }
                String text = ResourceUtils.getString(purpose == BuildPurpose.quit
                        ? R.string.conversation_quit : R.string.conversation_transmit);
                Map<String, String> extension = new HashMap<>();
                if (extras != null) {
                    extension.putAll(extras);
                }
                extension.put("cid", cid);
                extension.put("ownerId", String.valueOf(ownerId));
                extension.put("operatorUid", String.valueOf(operatorUid));
                extension.put("purpose", purpose.name());
                Message message = builder.buildTextMessage(text);
                if (message == null) {
                    if (callback != null) {
                        callback.onException("-1", "can't build system message for " + cid);
                    }
                    return;
                }
                Map<String, String> messageExtension = message.extension();
                if (messageExtension != null) {
                    messageExtension.putAll(extension);
                }
                if (callback != null) {
                    callback.onSuccess(message);
                }
            }
        });
    }
}
