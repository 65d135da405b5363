package com.alibaba.android.dingtalkim.chat.guidetip;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Follows what a chat lists, for the notification guide tip: for each conversation, the creation
 * time of the latest message its screen has listed.
 */
public class NotificationGuideManager {

    private static final Map<String, Long> LATEST_LISTED = new HashMap<>();

    private NotificationGuideManager() {
    }

    /** Records the newest creation time among the listed messages of the conversation. */
    public static void onMessageListUpdated(Conversation conversation, List<Message> messages) {
        if (conversation == null || conversation.conversationId() == null || messages == null) {
            return;
        }
        long latest = 0L;
        for (Message message : messages) {
            if (message != null && message.createdAt() > latest) {
                latest = message.createdAt();
            }
        }
        synchronized (LATEST_LISTED) {
            Long known = LATEST_LISTED.get(conversation.conversationId());
            if (known == null || latest > known) {
                LATEST_LISTED.put(conversation.conversationId(), latest);
            }
        }
    }
}
