package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * Which conversations are left out of the chat's decorations (theme, background).
 */
public class ConversationChecker {

    private ConversationChecker() {
    }

    /** A missing conversation, or a burn-after-reading chat, is left out. */
    public static boolean isExcluded(Conversation conversation) {
        return conversation == null || ConversationFilter.isBurnChat(conversation);
    }
}
