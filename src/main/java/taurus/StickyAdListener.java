/*
 * Callbacks for loading a conversation's sticky ad and for each new message.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

public interface StickyAdListener {
    void loadSticky(Conversation conversation);

    void onNewMessage(Message message);
}
