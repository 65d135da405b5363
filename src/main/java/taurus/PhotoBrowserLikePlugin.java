package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

/**
 * The plugin type that PluginRegistry registers under "im_chat_photo_browser_like"; no code asks
 * it for more than that.
 */
@RegisterPlugin("im_chat_photo_browser_like")
public interface PhotoBrowserLikePlugin {
}
