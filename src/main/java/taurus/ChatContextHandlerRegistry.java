/*
 * A single registry builds one PartHandler for each ChatContextType when it is constructed, and
 * the handlers share no state. A handler passes the conversation id and its own type to the
 * source's load, then picks one field out of the loaded object and reports it through the caller's
 * callback. getHandler returns null only for a null type.
 */
package taurus;

import android.app.Activity;

import com.alibaba.android.dingtalkim.chatcontext.handler.ChatContextType;
import com.alibaba.android.dingtalkim.chatcontext.object.ChatContextObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.CallbackUtils;
import com.alibaba.wukong.im.Conversation;

import java.util.EnumMap;
import java.util.Map;

/**
 * One handler per kind of chat context: it loads the conversation's chat context from a source
 * and answers the part of its kind (the top interaction, or the entrance tip).
 */
public final class ChatContextHandlerRegistry {

    /** Answers a conversation's chat context part of one kind; null when there is none. */
    public interface Handler {
        void handle(Activity activity, Conversation conversation, ChatContextFactory.Source source, Callback callback);
    }

    private static final ChatContextHandlerRegistry INSTANCE = new ChatContextHandlerRegistry();

    private final Map<ChatContextType, Handler> handlers = new EnumMap<>(ChatContextType.class);

    private ChatContextHandlerRegistry() {
        // Every enum constant gets a handler, so any non-null type finds one.
        for (ChatContextType type : ChatContextType.values()) {
            handlers.put(type, new PartHandler(type));
        }
    }

    public static ChatContextHandlerRegistry getInstance() {
        return INSTANCE;
    }

    public Handler getHandler(ChatContextType type) {
        return handlers.get(type);
    }

    private static final class PartHandler implements Handler {
        private final ChatContextType type;

        PartHandler(ChatContextType type) {
            this.type = type;
        }

        @Override
        @SuppressWarnings("unchecked")
        public void handle(Activity activity, Conversation conversation, ChatContextFactory.Source source, final Callback callback) {
            // A null source fails here too, with the same "-1" code and message.
            if (conversation == null || source == null) {
                CallbackUtils.onException(callback, "-1", "conversation is null");
                return;
            }
            source.load(conversation.conversationId(), type, new DataCallback3<ChatContextObject>() {
                @Override
                public void onSuccess(ChatContextObject object) {
                    Object part = null;
                    if (object != null) {
                        // TOP_INTERACTION takes topInteractionObject; every other type takes
                        // entranceTipObject.
                        part = type == ChatContextType.TOP_INTERACTION ? object.topInteractionObject : object.entranceTipObject;
                    }
                    // A missing object or an empty field is reported as success with null, not as
                    // an error.
                    CallbackUtils.onSuccess(callback, part);
                }

                @Override
                public void onException(String code, String reason) {
                    CallbackUtils.onException(callback, code, reason);
                }
            });
        }
    }
}
