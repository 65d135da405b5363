/*
 * Sorts conversation lists in place with DefaultConversationComparator, and checks whether a
 * conversation's local extra data marks the current user as the one mentioned.
 */
package taurus;

import com.alibaba.android.dingtalkim.base.model.DingtalkConversation;
import com.alibaba.wukong.auth.AuthService;

import java.util.Collections;
import java.util.List;

/**
 * 会话列表排序处理器
 */
public class ConversationSorter {
    /**
     * 排序规则：
     * 1、置顶的排在上面
     * 2、被@的排在上面
     * 3、开启了消息提醒（notificationEnabled为true）的排在上面
     * 4、每个会话根据其最后一条消息的时间降序排列
     */
    public static void sortConversations(List<DingtalkConversation> conversations) {
        // Null and empty lists return early, so nothing is sorted.
        if (conversations == null || conversations.isEmpty()) {
            return;
        }
        Collections.sort(conversations, new DefaultConversationComparator());
    }

    public static boolean isAtMeConversation(DingtalkConversation dc) {
        // dc and its mLocalExtra must both be non-null. The current open id is turned into text
        // and compared with the at_uid entry.
        return dc != null
            && dc.mLocalExtra != null
            && String.valueOf(AuthService.getInstance().getOpenId()).equals(dc.mLocalExtra.get("at_uid"));
    }
}
