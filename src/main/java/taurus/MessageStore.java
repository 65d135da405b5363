/*
 * Fetches messages by UI id or by message id, and stores message updates.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface MessageStore {
    @Deprecated
    Message getMessage(int uiId);

    Message getMessageById(long messageId);

    void updateMessage(Message message);
}
