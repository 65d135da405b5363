package taurus;

import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

/**
 * 会话列表Hook
 */

public interface ConversationListHook {
    /**
     * 是否开启
     */
    boolean isEnabled();

    /**
     * 加载会话
     */
    void loadConversations(Callback<List<Conversation>> callback);

    /**
     * 是否有更多
     */
    boolean hasMore();

    /**
     * 比较 两个会话排序大小
     *
     * @param topSize               置顶数
     * @param oleConversation       旧会话
     * @param newConversation       新会话
     */
    boolean compareSessions(int topSize, Conversation oleConversation, Conversation newConversation);
}
