package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 * A chat plug-in that sees each batch of messages loaded for a conversation before the list shows
 * them, and may add to or change the batch in place.
 */
public interface MessageBatchHandler {

    void handleBatch(List<Message> list, Conversation conversation);
}
