/*
 * Declares callbacks for a Message that has been received and one that has been sent.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface MessageListener4 {
    void onMessageReceived(Message message);

    void onMessageSent(Message message);
}
