/*
 * Static predicates over Conversation: two peer-id constants both build and recognise two specific
 * conversations, the type A to E checks forward to ConversationUtils5, and the tag checks read
 * conversation.tag(). The D/E helpers add the "im_campus_is_authed" extension, where only the
 * exact string "1" counts as authenticated.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 会话工具类 - 提供特殊会话判断和处理方法
 */
public class ConversationHelper2 {

    /**
     * 获取特殊会话一的ID
     */
    public static String getSpecialConversationOneId() {
        // Combines the current user's uid with the same peer constant that
        // isSpecialConversationOne tests, so both must change together.
        return ConversationUtils2.buildConversationId(AppContext2.getInstance().getAppDelegate().getUid(), 463775002L);
    }

    /**
     * 获取特殊会话二的ID
     */
    public static String getSpecialConversationTwoId() {
        return ConversationUtils2.buildConversationId(AppContext2.getInstance().getAppDelegate().getUid(), 463775003L);
    }

    /**
     * 判断是否为特殊会话一
     */
    public static boolean isSpecialConversationOne(Conversation conversation) {
        // Tests the peer id alone, without the uid; null gives false.
        return conversation != null && conversation.getPeerId() == 463775002L;
    }

    /**
     * 判断是否为特殊会话二
     */
    public static boolean isSpecialConversationTwo(Conversation conversation) {
        return conversation != null && conversation.getPeerId() == 463775003L;
    }

    /**
     * 判断是否为类型A会话
     */
    public static boolean isTypeA(Conversation conversation) {
        return ConversationUtils5.isTypeA(conversation);
    }

    /**
     * 判断是否为类型B会话
     */
    public static boolean isTypeB(Conversation conversation) {
        return ConversationUtils5.isTypeB(conversation);
    }

    /**
     * 判断是否为类型C会话
     */
    public static boolean isTypeC(Conversation conversation) {
        return ConversationUtils5.isTypeC(conversation);
    }

    /**
     * 判断会话标记是否为20
     */
    public static boolean isTagTwenty(Conversation conversation) {
        return conversation != null && conversation.tag() == 20L;
    }

    /**
     * 判断会话标记是否为21且满足过滤条件
     */
    public static boolean isTagTwentyOneEnabled(Conversation conversation) {
        // The ConversationFilter check runs only for a non-null conversation tagged 21.
        return conversation != null && conversation.tag() == 21L && ConversationFilter.isFeatureEnabled(conversation);
    }

    /**
     * 判断是否为类型D会话
     */
    public static boolean isTypeD(Conversation conversation) {
        return ConversationUtils5.isTypeD(conversation);
    }

    /**
     * 判断是否为类型E会话
     */
    public static boolean isTypeE(Conversation conversation) {
        return ConversationUtils5.isTypeE(conversation);
    }

    /**
     * 判断是否为未认证的D类型会话
     */
    public static boolean isCampusUnauthed(Conversation conversation) {
        if (conversation != null && isTypeD(conversation)) {
            String isAuthed = conversation.extension("im_campus_is_authed");
            // A missing extension or any value other than "1" counts as unauthenticated; a non-D
            // conversation gives false.
            return !"1".equals(isAuthed);
        }
        return false;
    }

    /**
     * 判断是否为E类型会话或已认证的D类型会话
     */
    public static boolean isCampusOrAuthed(Conversation conversation) {
        if (conversation == null) {
            return false;
        }

        if (isTypeE(conversation)) {
            return true;
        }

        // An E conversation passes without the extension check; one that is neither D nor E is
        // false here and in isCampusUnauthed.
        return isTypeD(conversation) && "1".equals(conversation.extension("im_campus_is_authed"));
    }
}
