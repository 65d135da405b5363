/*
 * Gives callers a MessageListener4 that is never null, falling back to a shared listener whose
 * methods do nothing.
 */
package taurus;

import com.alibaba.wukong.im.Message;

public class MessageListenerHolder {
    private static final MessageListener4 NO_OP = new MessageListener4() {
        @Override
        public void onMessageReceived(Message msg) {
        }

        @Override
        public void onMessageSent(Message msg) {
        }
    };
    private static MessageListener4 listener;

    public static MessageListener4 getListener() {
        // Read once so the null check and the returned value agree.
        MessageListener4 messageListener4 = listener;
        return messageListener4 == null ? NO_OP : messageListener4;
    }
}
