/*
 * Groups a batch of received channel messages with their context. The two-argument constructor
 * stores both references as given, without copying the list; the no-argument one leaves both null.
 */
package taurus;

import java.util.ArrayList;

public final class ReceiveMessageData {

    /**
     * 携带tangle数据
     */
    public ReceiveMessageContext context;

    /**
     * 通道逐条的消息
     */
    public ArrayList<ReceiveMessage> messages;

    public ReceiveMessageData(
            ReceiveMessageContext context,
            ArrayList<ReceiveMessage> messages) {
        this.context = context;
        this.messages = messages;
    }

    public ReceiveMessageData() {
    }

    @Override
    public String toString() {
        return "ReceiveMessageData{"
                + "context=" + context + ","
                + "messages=" + messages + "}";
    }
}
