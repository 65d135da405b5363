package taurus;

import java.util.List;

/**
 *
 * @see ConversationFolderApiImpl
 */
public interface ConversationFolderApi {

    /**
     * 整理新的二级目录
     *
     * @param cidList 会话ID列表
     * @param callback 返回执行结果
     */
    void emendSubConversations(List<String> cidList, DataCallback2<Void> callback);
}
