/*
 * Filter contract: prepare runs once per build, then isAllowed runs once per entry.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 过滤器
 */
public interface ChatAppFilter {

    void prepare(Conversation conversation);

    boolean isAllowed(Conversation conversation, ChatAppEntry appEntry);
}
