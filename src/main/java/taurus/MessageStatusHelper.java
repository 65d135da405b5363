package taurus;

import com.alibaba.wukong.im.Message;

/**
 * Questions about who a message belongs to, asked while the chat list binds its items.
 */
public class MessageStatusHelper {

    private static final MessageStatusHelper instance = new MessageStatusHelper();

    public static MessageStatusHelper getInstance() {
        return instance;
    }

    /** True when the message was sent by the user uid. */
    public boolean isSentByUser(long uid, Message message) {
        return message != null && message.senderId() == uid;
    }
}
