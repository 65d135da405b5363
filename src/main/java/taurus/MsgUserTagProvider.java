package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Message;

/**
 * Plugin type im_msg_user_tag: lets a conversation's business show its own badge beside a
 * message's sender. Answers the badge image url, or an empty one to hide it.
 */
@Plugin(type = "im_msg_user_tag")
public interface MsgUserTagProvider extends PluginInterface {

    void resolveUserTag(Message message, Callback<String> callback);
}
