/*
 * Orders conversations by chaining three comparisons, each consulted only on a tie in the one
 * before; the raw Comparator casts both arguments to Conversation.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.Comparator;

/**
 * 会话比较器 - 用于会话列表排序
 */
public class ConversationComparator2 implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareConversations((Conversation) lhs, (Conversation) rhs);
    }

    /**
     * 比较两个会话
     */
    public int compareConversations(Conversation lhs, Conversation rhs) {
        if (lhs == rhs) {
            return 0;
        }

        if (lhs == null || rhs == null) {
            // A null lhs against a non-null rhs gives -1, so nulls sort ahead of any conversation.
            return rhs != null ? -1 : (lhs != null ? 1 : 0);
        }

        // ConversationUtils2.compareTop decides first, then priority, then compareLastTime.
        int result = ConversationUtils2.compareTop(lhs, rhs);
        if (result == 0) {
            result = compareByPriority(lhs, rhs);
            if (result == 0) {
                result = ConversationUtils2.compareLastTime(lhs, rhs);
            }
        }

        return result;
    }

    /**
     * 按优先级比较
     */
    private int compareByPriority(Conversation lhs, Conversation rhs) {
        int rightPriority = getPriority(rhs);
        int leftPriority = getPriority(lhs);
        // Only the sign is kept: lhs single (9) against rhs group (7) gives 7-9 = -2, which
        // returns 1, so the higher priority sorts later in ascending order.
        int diff = rightPriority - leftPriority;

        if (diff == 0) {
            return 0;
        } else if (diff < 0) {
            return 1;
        } else {
            return -1;
        }
    }

    /**
     * 获取会话优先级
     */
    private int getPriority(Conversation conversation) {
        // The first match wins, so a conversation passing several tests gets the highest value.
        if (ConversationUtils2.isSingleConversation(conversation)) {
            return 9;
        }
        if (ConversationUtil.isSpecialTag(conversation)) {
            return 8;
        }
        if (ConversationUtils2.isGroupConversation(conversation)) {
            return 7;
        }
        return 1;
    }
}
