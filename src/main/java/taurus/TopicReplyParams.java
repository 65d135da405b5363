/*
 * Carries the arguments for opening the reply page. The conversation id and topic id are fixed at
 * construction, and the other public fields, such as message id, sender, reply flag and
 * conversation, are filled in afterwards by callers.
 */
package taurus;

import com.alibaba.wukong.im.Conversation;

/**
 * 进入回复插口的参数。
 */
public class TopicReplyParams {
    public final String conversationId;
    // 话题消息的id
    public final long topicId;
    public long sourceId;
    // 回复消息的id
    public long messageId;
    // 回复信息的创建人id
    public long senderId;
    public String senderName;
    public String replyText;
    // 是否回复
    public boolean isReply;
    public long parentId;
    public long replyCount;
    // 话题所在的会话对象
    public Conversation conversation;

    public TopicReplyParams(String conversationId, final long topicId) {
        this.conversationId = conversationId;
        this.topicId = topicId;
    }
}
