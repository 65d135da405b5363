/*
 * Declares the message conversions and lookup that MessageFacade forwards to: model to Message,
 * Message to send model with a token, UUID to stored Message, and content to ContentModel.
 */
package taurus;

import com.alibaba.wukong.im.model.ContentModel;
import com.alibaba.wukong.idl.im.models.MessageModel;
import com.alibaba.wukong.idl.im.models.SendMessageModel;
import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.Map;

public interface MessageAdapter {
    ContentModel convertContent(MessageContent messageContent, Map<Long, String> ids, Message message);

    Message loadMessage(String messageUUID);

    SendMessageModel toSendModel(Message message, String token);

    Message toMessage(MessageModel messageModel, long localIdx, Conversation conversation);
}
