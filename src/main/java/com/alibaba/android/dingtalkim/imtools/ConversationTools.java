package com.alibaba.android.dingtalkim.imtools;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.IMEngine;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageBuilder;

import java.util.HashMap;
import java.util.Map;

import taurus.AppContext2;
import taurus.R;

/**
 * Builds the system messages that go with a change of a group (its owner handed over, a member
 * quitting, sending banned), to be sent along with the change.
 */
public class ConversationTools {

    /** What the system message tells of, with the text it shows. */
    public enum BuildPurpose {
        transmitConversation(R.string.conversation_transmit),
        quit(R.string.conversation_quit),
        banWords(R.string.conversation_ban);

        final int textResId;

        BuildPurpose(int textResId) {
            this.textResId = textResId;
        }
    }

    private static final ConversationTools INSTANCE = new ConversationTools();

    private ConversationTools() {
    }

    public static ConversationTools getInstance() {
        return INSTANCE;
    }

    /**
     * Builds a system message of the purpose in the conversation, done by the user uid (of the org
     * orgId), with the given extension entries added (may be null), and answers it through the
     * callback; any failure reaches the callback's onException.
     */
    public void buildSystemMessageAsync(String cid, long orgId, long uid, Map<String, String> extension,
                                        BuildPurpose purpose, Callback<Message> callback) {
        if (callback == null) {
            return;
        }
        MessageBuilder builder = IMEngine.getIMService(MessageBuilder.class);
        if (builder == null || purpose == null) {
            callback.onException("build_failed", "no message builder or purpose");
            return;
        }
        Map<String, String> attributes = new HashMap<String, String>();
        if (extension != null) {
            attributes.putAll(extension);
        }
        attributes.put("cid", cid);
        attributes.put("purpose", purpose.name());
        attributes.put("orgId", String.valueOf(orgId));
        attributes.put("operator", String.valueOf(uid));
        Message message = builder.buildTextMessage(AppContext2.getInstance().getApplication().getString(purpose.textResId));
        if (message == null) {
            callback.onException("build_failed", "no message built");
            return;
        }
        builder.appendAttributes(message, Message.CreatorType.SYSTEM);
        builder.appendAttributes(message, 0L, attributes);
        callback.onSuccess(message);
    }
}
