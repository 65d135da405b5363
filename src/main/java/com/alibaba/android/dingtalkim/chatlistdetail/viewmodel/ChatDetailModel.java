package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import com.alibaba.wukong.im.Message;
import com.alibaba.wukong.im.MessageContent;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the chat detail list: the message it shows, keyed by the message id, with the texts
 * and media that the row's holder binds, read from the message's content.
 */
public class ChatDetailModel {

    public long msgId;
    public Message message;
    public long senderId;
    /** The content type of the message, 0 when it has no content. */
    public int type;
    public String title;
    public String content;
    public String linkUrl;
    /** The file extension of a file message; a non-empty one picks a file-type icon. */
    public String extension;
    public String mediaId;
    /** The placeholder drawable of the row's thumbnail; 0 or less means the holder's default. */
    public int defaultRes;

    public ChatDetailModel(Message message) {
        this.message = message;
        this.msgId = message == null ? 0L : message.messageId();
        if (message == null) {
            return;
        }
        this.senderId = message.senderId();
        MessageContent messageContent = message.messageContent();
        if (messageContent == null) {
            return;
        }
        this.type = messageContent.type();
        if (messageContent instanceof MessageContent.TextContent) {
            this.content = ((MessageContent.TextContent) messageContent).text();
        } else if (messageContent instanceof MessageContent.LinkedContent) {
            MessageContent.LinkedContent linkedContent = (MessageContent.LinkedContent) messageContent;
            this.title = linkedContent.title();
            this.content = linkedContent.text();
            this.linkUrl = linkedContent.url();
        } else if (messageContent instanceof MessageContent.FileContent) {
            MessageContent.FileContent fileContent = (MessageContent.FileContent) messageContent;
            this.title = fileContent.fileName();
            this.extension = fileContent.fileType();
        } else if (messageContent instanceof MessageContent.MediaContent) {
            this.mediaId = ((MessageContent.MediaContent) messageContent).url();
        }
    }

    /** The messages of the rows, in row order; rows without a message are left out. */
    public static List<Message> toMessageList(List<ChatDetailModel> models) {
        List<Message> messages = new ArrayList<>();
        if (models != null) {
            for (ChatDetailModel model : models) {
                if (model != null && model.message != null) {
                    messages.add(model.message);
                }
            }
        }
        return messages;
    }
}
