package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Gives a message's one-line summary for the conversation list, or null to leave it to the
 * built-in summaries of MessageSummaryUtils.
 */
public interface SummaryProvider {
    String getSummary(Message message);
}
