/*
 * Request carrying a list of channel messages to send, held as untyped objects.
 */
package taurus;

import java.util.ArrayList;

public final class SendMessageRequest {

    /**
     * 通道消息体
     */
    public ArrayList<Object> messages;

    @Override
    public String toString() {
        return "SendMessageRequest{"
                + "messages=" + messages + "}";
    }
}
