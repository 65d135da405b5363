package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under
 * "im_conversationSetting_menu_clear_plugin_v2"; no code asks it for more than that.
 */
@RegisterPlugin("im_conversationSetting_menu_clear_plugin_v2")
public interface ClearMenuPluginV2 {
}
