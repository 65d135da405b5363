package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under
 * "im_conversationSetting_menu_disband_plugin"; no code asks it for more than that.
 */
@RegisterPlugin("im_conversationSetting_menu_disband_plugin")
public interface DisbandMenuPlugin {
}
