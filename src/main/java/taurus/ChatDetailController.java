/*
 * Contract for a chat detail controller: chat id, an untyped argument, a message listener and the
 * model.
 */
package taurus;

import com.alibaba.android.dingtalkim.chatlistdetail.viewmodel.ChatDetailModel;
import com.alibaba.wukong.im.Message;

public interface ChatDetailController {

    String getChatId();

    void setArgument(Object argument);

    Object getArgument();

    void setMessageListener(DataCallback2<Message> listener);

    ChatDetailModel getModel();
}
