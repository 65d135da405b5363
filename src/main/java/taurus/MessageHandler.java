/*
 * A single callback that receives a ChannelNotificationBuilder together with one message.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public interface MessageHandler {
    void onMessage(ChannelNotificationBuilder builder, Message message);
}
