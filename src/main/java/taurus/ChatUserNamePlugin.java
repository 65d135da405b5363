package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under "im_chat_user_name_extension"; no code asks
 * it for more than that.
 */
@RegisterPlugin("im_chat_user_name_extension")
public interface ChatUserNamePlugin {
}
