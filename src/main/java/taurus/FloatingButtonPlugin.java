/*
 * Plugin contract of type "chat_floating_button" that loads a conversation's floating-button data
 * through a Callback and reports whether the button is visible.
 */
package taurus;

import com.alibaba.android.dingtalk.plugin.annotation.Plugin;
import com.alibaba.android.dingtalkim.plugin.impl.education.rpc.model.FloatingBtnVOObject;
import com.alibaba.wukong.Callback;
import com.alibaba.wukong.im.Conversation;

@Plugin(type = "chat_floating_button")
public interface FloatingButtonPlugin extends PluginInterface {
    void loadFloatingButton(Conversation conversation, Callback<FloatingBtnVOObject> callback);

    boolean isFloatingButtonVisible();
}
