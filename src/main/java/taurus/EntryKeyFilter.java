/*
 * Filter that asks ConversationEntryConfig whether each entry's type is enabled; it keeps no
 * state, so prepare does nothing.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 配置key过滤
 */
public class EntryKeyFilter implements ChatAppFilter {

    @Override
    public boolean isAllowed(Conversation conversation, ChatAppEntry appEntry) {
        if (appEntry == null) {
            return false;
        }

        return ConversationEntryConfig.isEntryEnabled(appEntry.entryType);
    }

    @Override
    public void prepare(Conversation conversation) {

    }
}
