package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under "im_combined_msg_sender_profile_plugin"; no
 * code asks it for more than that.
 */
@RegisterPlugin("im_combined_msg_sender_profile_plugin")
public interface CombinedMsgSenderProfilePlugin {
}
