package taurus;

import com.alibaba.wukong.im.Message;

import java.util.List;

/**
 *
 * @see ConversationMessagesApiImpl
 */
public interface ConversationMessagesApi {

    /**
     * 获取首次进入会话时的消息
     *
     * @param request 这次请求的条件
     * @param callback 回调
     */
    void getFirstEnterMessages(final ConversationRequest request, DataCallback2<List<Message>> callback);

}
