/*
 * IM session service: holds the IMConfig, reports login state, connects and disconnects, creates
 * and lists conversations, loads and checks users, counts unread messages and registers listeners.
 * ImNavigatorImpl calls createConversation2 to get a Conversation before opening it.
 */
package taurus;

import android.app.Activity;

import com.alibaba.taurus.im.base.model.IMConfig;
import com.alibaba.wukong.im.Conversation;

import java.util.List;

public interface ImConfigService {
    void setConfig(IMConfig config);

    IMConfig getConfig();

    /**
     * 创建会话
     */
    void createConversation2(Activity context, List<String> userIdList, SignCallback<Conversation> signCallback);

    boolean isLoggedIn();
    /**
     * Deprecated variant that reports only a Boolean, where createConversation2 returns the
     * Conversation itself.
     */
    @Deprecated
    void createConversationLegacy(Activity context, List<String> userIdList, SignCallback<Boolean> callback);


    void connect();

    void disconnect();

    boolean isConnected();

    void loadUsers(List<String> imUserIds);

    void listConversations(SignCallback<List<Conversation>> callback);

    void getUnreadCount(SimpleCallback<Integer> callback);

    void addConversationListener(ConversationListener2 listener);

    void checkUsers(List<String> psdkUserIds, SignCallback<Boolean> callback);

    void register(ListenerTarget target, ResultListener listener);

    <T> void addListener(Class<T> t, ListListener2<T> listListener2);

    <T> void removeListener(Class<T> t, ListListener2<T> removeListener);
}
