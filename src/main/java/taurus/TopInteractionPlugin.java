/*
 * Plugin contract of type "chat_top_interaction" that sets up a conversation's top menu, given the
 * hosting FragmentActivity and a TopMenuManager.
 */
package taurus;

import android.support.v4.app.FragmentActivity;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.android.dingtalkim.chatcontext.ui.TopMenuManager;
import com.alibaba.wukong.im.Conversation;

@Plugin(type = "chat_top_interaction")
public interface TopInteractionPlugin extends PluginInterface {
    void setupTopMenu(Conversation conversation, FragmentActivity fragmentActivity, TopMenuManager topMenuManager);
}
