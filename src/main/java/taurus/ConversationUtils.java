package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

/**
 * Checks of the conversation list's click handling that read a conversation's extensions.
 */
public final class ConversationUtils {

    private ConversationUtils() {
    }

    /**
     * Whether the user is still a member of the organisation of an org assistant conversation
     * (tag 7): false once the conversation is marked "org_kickoff".
     */
    public static boolean isOrgMember(Conversation conversation) {
        return conversation == null || !"1".equals(conversation.extension("org_kickoff"));
    }

    /** The reason shown to a user removed from the conversation: its "kick_msg" extension, else the default. */
    public static String getKickoffMessage(Conversation conversation, String defaultMessage) {
        String message = conversation == null ? null : conversation.extension("kick_msg");
        return TextUtils.isEmpty(message) ? defaultMessage : message;
    }

    /** The user's own space (file space) conversation: one with a space id. */
    public static boolean isMySpace(Conversation conversation) {
        return conversation != null && ConversationUtils2.getSpaceId(conversation) > 0;
    }

    /** The page an assistant conversation (tag 6) opens: the latest message's "url", else the conversation's. */
    public static String getAssistantUrl(Conversation conversation, Message latestMessage) {
        String url = latestMessage == null ? null : latestMessage.extension("url");
        if (TextUtils.isEmpty(url) && conversation != null) {
            url = conversation.extension("url");
        }
        return url;
    }
}
