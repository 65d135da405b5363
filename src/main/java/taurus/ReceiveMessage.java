/*
 * One message received on a channel: its status, channel type, header map and body text. Status
 * starts as SUCCESS; type, header and body stay null until set, as fromMessage in
 * LwpOutboundMessageObject does.
 */
package taurus;

import com.alibaba.android.tangle.sdk.platform.network.ReceiveMessageStatus;

import java.util.HashMap;

public final class ReceiveMessage {

    /**
     * 结果
     */
    public ReceiveMessageStatus status = ReceiveMessageStatus.SUCCESS;

    /**
     * 消息的频道
     */
    public String type;

    /**
     * 消息具体的头部数据
     */
    public HashMap<String, String> header;

    /**
     * 消息具体的body数据
     */
    public String body;

    @Override
    public String toString() {
        return "ReceiveMessage{"
                + "status=" + status + ","
                + "type=" + type + ","
                + "header=" + header + ","
                + "body=" + body + "}";
    }
}
