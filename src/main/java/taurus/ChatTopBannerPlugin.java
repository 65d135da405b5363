package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under "chat_top_banner_plugin"; no code asks it
 * for more than that.
 */
@RegisterPlugin("chat_top_banner_plugin")
public interface ChatTopBannerPlugin {
}
