package com.alibaba.android.dingtalkim.chatlistdetail.viewmodel;

import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * One row of the chat detail list: the message it shows, keyed by the message id.
 */
public class ChatDetailModel {

    public long msgId;
    public Message message;

    public ChatDetailModel(Message message) {
        this.message = message;
        this.msgId = message == null ? 0L : message.messageId();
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
