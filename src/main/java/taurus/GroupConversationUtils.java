package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

/**
 * Ids of a group conversation as the group services take them.
 */
public final class GroupConversationUtils {

    private GroupConversationUtils() {
    }

    /**
     * The group id of the conversation, from its "groupId" extension; null when the conversation
     * or the extension is missing or not a number.
     */
    public static Long getGroupId(Conversation conversation) {
        if (conversation == null) {
            return null;
        }
        String groupId = conversation.extension("groupId");
        if (TextUtils.isEmpty(groupId)) {
            return null;
        }
        try {
            return Long.parseLong(groupId.trim());
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /**
     * The corp id of a group. As ConversationUtils2.getCorpId, the corp is the realm of the
     * signed-in session; a null group has none.
     */
    public static String getCorpId(Long groupId) {
        if (groupId == null) {
            return null;
        }
        return SessionManager.getInstance().getRealmId();
    }
}
