/*
 * Orders conversations for sorting. Nulls come before any conversation. After that the top
 * comparison decides, and the last-time comparison is used only when the top comparison ties.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

import java.util.Comparator;

/***
 * 用于会话的排序
 */
public class ConversationComparator implements Comparator {

    @Override
    public int compare(Object o1, Object o2) {
        Conversation first = (Conversation) o1;
        Conversation second = (Conversation) o2;

        return compareConversations(first, second);
    }

    /**
     * 比较两个会话的先后顺序
     */
    public int compareConversations(Conversation first, Conversation second) {
        if (first == second) {
            return 0;
        }

        // Reached only when the two differ, so exactly one side is null, and the null side sorts
        // first; for example, (null, c) gives -1.
        if (first == null || second == null) {
            if (second != null) {
                return -1;
            } else if (first != null) {
                return 1;
            } else {
                return 0;
            }
        }

        int topCompare = ConversationUtils2.compareTop(first, second);
        int lastTimeCompare = 0;
        if(topCompare == 0) {
            lastTimeCompare = ConversationUtils2.compareLastTime(first, second);
        }
        return topCompare != 0 ? topCompare : lastTimeCompare;
    }
}
