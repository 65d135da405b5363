/*
 * Orders conversations. A null sorts before any conversation, a pinned one before an unpinned one,
 * and otherwise the one with the later sort time comes first. compareTop decides first, and
 * compareModifyTime is used only when compareTop returns 0. getSortTime supplies the time each
 * side is measured by.
 */
package taurus;

import android.text.TextUtils;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.Comparator;

/**
 * 比较会话，使其排序：
 * 1.只有一个有置顶时间的话，有置顶时间的要排在最前面。
 * 2.如果都有置顶时间或都无置顶时间，按最新会话时间或消息时间比较，降序。
 */

public class ConversationComparator4 implements Comparator {

    @Override
    public int compare(Object lhs, Object rhs) {
        return compareConversations((Conversation) lhs, (Conversation) rhs);
    }

    public int compareConversations(Conversation lhs, Conversation rhs) {
        if (lhs == rhs) {
            return 0;
        } else if (lhs == null || rhs == null) {
            if (rhs != null) {
                return -1;
            } else if (lhs != null) {
                return 1;
            } else {
                return 0;
            }
        } else {
            int result = this.compareTop(lhs, rhs);
            return result == 0 ? this.compareModifyTime(lhs, rhs) : result;
        }
    }

    private int compareTop(Conversation lhs, Conversation rhs) {
        if (lhs != null && rhs != null) {
            // Only a pair with one pinned (top above 0) and one unpinned conversation gets an
            // order here. Top 5 against 0 gives -1, while 5 against 3 gives 0, so pinned
            // conversations are ordered among themselves by time.
            if (rhs.getTop() > 0 && lhs.getTop() > 0 || rhs.getTop() <= 0 && lhs.getTop() <= 0) {
                return 0;
            } else if (lhs.getTop() > rhs.getTop()) {
                return -1;
            } else {
                return lhs.getTop() == rhs.getTop() ? 0 : 1;
            }
        } else if (rhs != null) {
            return -1;
        } else if (lhs != null) {
            return 1;
        } else {
            return 0;
        }
    }

    private int compareModifyTime(Conversation lhs, Conversation rhs) {
        if (lhs != null && rhs != null) {
            long deltaTime = this.getSortTime(lhs) - this.getSortTime(rhs);
            // Descending order: the side with the larger sort time gets -1, so it sorts first.
            return deltaTime == 0L ? 0 : (deltaTime > 0L ? -1 : 1);
        } else if (rhs != null) {
            return -1;
        } else if (lhs != null) {
            return 1;
        } else {
            return 0;
        }
    }

    private long getSortTime(Conversation conversation) {
        long time = 0L;
        if (conversation != null) {
            Message lastMessage = conversation.latestMessage();
            // With a latest message and a positive last-modify time, that time is used directly.
            // Otherwise the result is the largest of the last-modify time, the latest message's
            // creation time and a positive "custom_modify_time" local extra. A conversation
            // without messages can therefore still rank by the stored extra.
            if (lastMessage != null && conversation.getLastModify() > 0L) {
                time = conversation.getLastModify();
            } else {
                time = Math.max(conversation.getLastModify(), lastMessage != null ? lastMessage.createdAt() : 0L);
                String customModifyTime = null;
                if (conversation.localExtras() != null) {
                    customModifyTime = conversation.localExtras().get("custom_modify_time");
                }

                long modifyTimeByLocalExtra = 0L;

                try {
                    if (!TextUtils.isEmpty(customModifyTime)) {
                        modifyTimeByLocalExtra = Long.parseLong(customModifyTime);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (modifyTimeByLocalExtra > 0L) {
                    time = Math.max(time, modifyTimeByLocalExtra);
                }
            }
        }
        return time;
    }
}
