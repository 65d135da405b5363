/*
 * Plugin contract of type "chat_toolbar" that decides toolbar visibility per conversation.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.wukong.im.Conversation;

@Plugin(type = "chat_toolbar")
public interface ToolbarPlugin extends PluginInterface {
    boolean isToolbarVisible(Conversation conversation);
}
