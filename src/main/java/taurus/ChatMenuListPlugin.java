/*
 * Declares the plugin registered as im_chat_menu_list, exposing a single slot that yields chat
 * menu items.
 */
package taurus;

import com.alibaba.dingtalk.dingtalkframework.api.plugin.RegisterPlugin;
import com.alibaba.dingtalk.dingtalkframework.api.slot.Slot;

import java.util.List;

@RegisterPlugin("im_chat_menu_list")
public interface ChatMenuListPlugin {
    @Slot
    List<ChatMsgMenu> getItems();
}
