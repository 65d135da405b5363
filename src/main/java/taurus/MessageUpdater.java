/*
 * Declares callbacks for message content and status updates, plus a nested listener for sent
 * messages.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface MessageUpdater {
    void onMessageUpdate(Message message);
    void onMessageStatusUpdate(Message message, int i);

    public interface MessageListener2 {
        void onMessageSent(Message message);
    }
}
