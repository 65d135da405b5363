/*
 * Plugin contract of type "chat_app_model" that supplies a chat's add-app buttons from two chat
 * contexts.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;

import java.util.List;

@Plugin(type = "chat_app_model")
public interface ChatAppModelPlugin extends PluginInterface {
    List<AddAppButton> getChatAppModels(ChatContext3 chatContext, ChatContext chatContext2);
}
