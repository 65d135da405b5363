package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * Plugin type im_msg_user_nick: lets a conversation's business show its own nick for a message's
 * sender. Answers the nick to show, or an empty one to hide it.
 */
@Plugin(type = "im_msg_user_nick")
public interface MsgUserNickProvider extends PluginInterface {

    void resolveUserNick(Message message, String defaultNick, Callback<String> callback);
}
