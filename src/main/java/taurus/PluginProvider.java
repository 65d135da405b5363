/*
 * Registered as "im_chat_app_model_plugin", this plugin builds a new add-app button list on each
 * call, from the activity of the first context and from the chat context.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Customized;
import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;

import java.util.List;

@RegisterPlugin("im_chat_app_model_plugin")
@Customized(bizCode = "default")
public class PluginProvider implements ChatAppModelPlugin {

    @Override
    public List<AddAppButton> getChatAppModels(ChatContext3 context, ChatContext chatContext) {
        return new ChatAddAppList(context.getActivity7(), chatContext).buildList();
    }
}
