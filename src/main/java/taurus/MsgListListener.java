package taurus;

import com.alibaba.wukong.im.Conversation;
import com.alibaba.wukong.im.Message;

import java.util.ArrayList;
import java.util.List;

/**
 * Told when messages are added to or updated in a chat's message list, so it can rework the list
 * in place (for example combine messages).
 */
public interface MsgListListener {

    /**
     * @return true when newMsgList was put into currentMsgList
     */
    boolean onMsgListAdd(Conversation conversation, List<Message> currentMsgList,
                         List<Message> newMsgList, Message anchorMessage, boolean isLoadPre);

    void onMsgListUpdate(Conversation conversation, List<Message> currentMsgList,
                         ArrayList<Message> updateMesages);
}
