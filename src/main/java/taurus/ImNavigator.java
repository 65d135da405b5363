/*
 * Opens IM screens: conversations by user list or session id, where the open variants report true
 * and the get variants return the Conversation, plus the user's group list and the join-group
 * page.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.base.model.group.GroupInfo;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface ImNavigator {
    /**
     * Opens a conversation with the given users and reports only whether it was opened.
     */
    void openConversationWithUsers(Activity context, List<String> userIdList, SignCallback<Boolean> callback);

    /**
     * 根据传入的会话id，得到会话对象并打开会话
     */
    void openConversation(Activity context, String sessionId, SignCallback<Boolean> callback);

    /**
     * 打开一个与多人的会话界面，并在Callback中返回会话
     */
    void getConversationWithUsers(Activity context, List<String> userIdList, SignCallback<Conversation> callback);

    /**
     * 根据传入的会话id，得到会话对象,打开并获得会话
     * 相比于 openConversation ，增加了Callback中返回了会话
     */
    void getConversation5(Activity context, String sessionId, SignCallback<Conversation> callback);

    /**
     * 打开我的群组视图
     */
    void openMineGroups(Activity context);

    /**
     * 打开加入群的页面
     */
    void joinGroup(GroupInfo groupInfo, SignCallback<Void> callback);
}
