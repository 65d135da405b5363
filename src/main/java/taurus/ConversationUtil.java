package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;

import java.util.Map;

/**
 * Group-kind checks of a conversation: interconnection, org-bound groups by their "groupType"
 * extension, and group size.
 */
public class ConversationUtil {

    /** Members above which a group counts as medium-sized. */
    private static final int MEDIUM_GROUP_MEMBERS = 500;

    /** Members above which a group counts as large (the size at which member preloading changes). */
    private static final int LARGE_GROUP_MEMBERS = 3000;

    private ConversationUtil() {
    }

    /** Whether the conversation carries the special tag (tag 4), as the chat screen tells it. */
    public static boolean isSpecialTag(Conversation conversation) {
        return conversation != null && conversation.tag() == 4L;
    }

    /** Whether the conversation has no "interconnection" extension (a null conversation has none). */
    public static boolean isEmptyInterconnection(Conversation conversation) {
        return conversation == null || TextUtils.isEmpty(conversation.extension("interconnection"));
    }

    /** Whether the extensions mark a department (org) group: groupType "1". */
    public static boolean isOrgGroup(Map<String, String> extensions) {
        return InterconnectionHelper.isTypeOneGroup(extensions);
    }

    /** Whether the extensions mark an org-wide (unit) group: groupType "0". */
    public static boolean isExternalGroup(Map<String, String> extensions) {
        return InterconnectionHelper.isTypeZeroGroup(extensions);
    }

    public static boolean isMediumGroup(Conversation conversation) {
        return conversation != null && conversation.totalMembers() > MEDIUM_GROUP_MEMBERS;
    }

    public static boolean isLargeGroup(Conversation conversation) {
        return conversation != null && conversation.totalMembers() > LARGE_GROUP_MEMBERS;
    }

    /** Whether the extensions hold a non-empty "interconnection" entry. */
    public static boolean isInterconnectedExtension(Map<String, String> extensions) {
        return extensions != null && !TextUtils.isEmpty(extensions.get("interconnection"));
    }

    /** The name of the organisation the group belongs to (its "orgName" extension); null when absent. */
    public static String getGroupName(Map<String, String> extensions) {
        return extensions == null ? null : extensions.get("orgName");
    }

    /** Whether the conversation's "sub_biz_type" extension is "1" (a service conversation rather than a robot's). */
    public static boolean isSubBizTypeOne(Conversation conversation) {
        return conversation != null && "1".equals(conversation.extension("sub_biz_type"));
    }

    /** The conversation's local (device-only) extra under the key; null when absent or no conversation. */
    public static String getLocalExtra(Conversation conversation, String key) {
        return conversation == null ? null : conversation.localExtras(key);
    }

    /** Stores the local (device-only) extra under the key; nothing without a conversation. */
    public static void putLocalExtra(Conversation conversation, String key, String value) {
        if (conversation != null) {
            conversation.updateLocalExtras(key, value);
        }
    }
}
