/*
 * Groups a message list with a timestamp and a flag saying more messages exist.
 */
package taurus;

import com.alibaba.wukong.im.Message;

import java.util.List;

public class MessageBatch {
    public List<Message> messages;
    public long timestamp;
    public boolean hasMore;
}
