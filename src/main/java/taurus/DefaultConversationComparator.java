package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;

import java.util.Comparator;

/**
 * The order of the conversation list (ConversationSorter's): pinned first, then those that
 * mention me, then those with notifications on, then by their latest message, newest first.
 */
public class DefaultConversationComparator implements Comparator<DingtalkConversation> {

    @Override
    public int compare(DingtalkConversation dc1, DingtalkConversation dc2) {
        return compareConversations(dc1, dc2);
    }

    public int compareConversations(DingtalkConversation dc1, DingtalkConversation dc2) {
        // If either side or its conversation is null, the pair counts as equal.
        if ((dc1 == null || dc1.mConversation == null) || (dc2 == null || dc2.mConversation == null)) {
            return 0;
        }
        // 以置顶和时间排序
        boolean dc1TopState = dc1.mConversation.getTop() != 0 ? true : false;
        // Any non-zero top value counts as pinned.
        boolean dc2TopState = dc2.mConversation.getTop() != 0 ? true : false;
        if (dc1TopState == dc2TopState) {
            // 是否被@
            boolean dc1AtMe = ConversationSorter.isAtMeConversation(dc1);
            boolean dc2AtMe = ConversationSorter.isAtMeConversation(dc2);
            if (dc1AtMe == dc2AtMe) {
                // 是否开启了通知
                boolean dc1NotifEnabled = dc1.mConversation.isNotificationEnabled();
                boolean dc2NotifEnabled = dc2.mConversation.isNotificationEnabled();
                if (dc1NotifEnabled == dc2NotifEnabled) {
                    // 根据最后一条消息的时间排序，无消息按0计
                    long time1 = dc1.mConversation.latestMessage() == null ? 0 : dc1.mConversation.latestMessage().createdAt();
                    long time2 = dc2.mConversation.latestMessage() == null ? 0 : dc2.mConversation.latestMessage().createdAt();
                    long sub = time2 - time1;
                    // Takes the sign instead of casting the long difference to int,
                    // because gaps over 2^31 ms (about 24.8 days) would overflow. A newer
                    // dc2 gives 1, so it sorts first.
                    return sub > 0 ? 1 : (sub < 0 ? -1 : 0);
                } else {
                    // Each tier returns 1 when only dc2 has the property, which moves dc2
                    // ahead. For example, dc2 notifying and dc1 muted gives 1 - 0 = 1.
                    return (dc2NotifEnabled ? 1 : 0) - (dc1NotifEnabled ? 1 : 0);
                }
            } else {
                return (dc2AtMe ? 1 : 0) - (dc1AtMe ? 1 : 0);
            }
        } else {
            // 以上返回的结果是负数时，dc1排序在前。返回正数时，dc2排在前
            return (dc2TopState ? 1 : 0) - (dc1TopState ? 1 : 0);
        }
    }
}
